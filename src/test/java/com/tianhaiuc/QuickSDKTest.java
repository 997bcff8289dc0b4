/*
 * Tests drive the QuickSDK bridge by name through call(), let posted main-thread work run with
 * idle(), then check what each named callback recorded, the last "Sdk" log line, or the values
 * that call returns. Where the SDK gives no answer of its own, such as a signed-in user or a paid
 * order, a test plays the SDK by invoking the notifiers kept on Platform directly.
 */
package com.tianhaiuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltavel.app.AppHost;
import com.tianhaiuc.entity.UserInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Plays the channel SDK where the stand-in gives no answer of its own: a signed-in user, a paid order.
 */
public class QuickSDKTest extends AppHost {
	/**
	 * Role JSON shared by the pay and setRoleInfo tests; its fields come back in the role{...} log
	 * line, for example serverID s1 and serverName North become server=s1:North.
	 */
	private static final String ROLE = "{\"serverID\":\"s1\",\"serverName\":\"North\",\"roleID\":\"r7\",\"roleName\":\"Ann\","
			+ "\"vipLevel\":\"2\",\"level\":\"30\",\"birthTime\":\"1700000000\",\"gender\":\"f\"}";

	@Test
	public void initAnswersCallback() {
		List<Object> results = record("onInit");
		call("QuickSDK.init", "game1", "key1", "onInit");
		idle();
		// An empty key makes Sdk.init report failure, so the second answer is a list of "failed",
		// the code "1" and the message, while the first is the bare string "succeed".
		call("QuickSDK.init", "game1", "", "onInit");
		idle();
		assertEquals(Arrays.asList("succeed", Arrays.asList("failed", "1", "game id and key are required")), results);
	}

	@Test
	public void signInAnswersReachCallbacksWithUserAsMap() {
		List<Object> login = record("onLogin");
		List<Object> logout = record("onLogout");
		List<Object> switched = record("onSwitch");
		call("QuickSDK.whenLogin", "onLogin");
		call("QuickSDK.whenLogout", "onLogout");
		call("QuickSDK.whenSwitchAccount", "onSwitch");
		call("QuickSDK.login");
		call("QuickSDK.logout");
		idle();
		// UserInfo's fields are protected, so an anonymous subclass with an initializer block
		// fills uid, userName and isQGPay.
		UserInfo user = new UserInfo() {
			{
				uid = "42";
				userName = "ann";
				isQGPay = "1";
			}
		};
		// Platform's notifier fields are package-private and reachable only because this test sits
		// in package com.tianhaiuc; these calls play a sign-in success, a cancel and an account
		// switch.
		Platform.getInstance().loginNotifier.onSuccess(user);
		Platform.getInstance().loginNotifier.onCancel();
		Platform.getInstance().switchAccountNotifier.onSuccess(user);
		// Entries arrive in call order: the sign-in failure from User.login, then the played
		// success, then "cancel".
		assertEquals(Arrays.asList("failed", "2", "no sign-in service"), login.get(0));
		assertEquals("succeed", ((List<?>) login.get(1)).get(0));
		Map<?, ?> map = (Map<?, ?>) ((List<?>) login.get(1)).get(1);
		// The user reaches the callback as a map whose keys are checked here exactly, so a renamed
		// key on the bridge side breaks this assertion.
		assertEquals(Arrays.asList("42", "ann", "1"), Arrays.asList(map.get("uid"), map.get("username"), map.get("isGQPay")));
		assertEquals("cancel", login.get(2));
		assertEquals(Arrays.asList("succeed"), logout);
		// The switch hands over the same user, so its map equals the one recorded for login.
		assertEquals(Arrays.asList("succeed", map), switched.get(0));
	}

	@Test
	public void payHandsOrderAndRoleAndAnswersInNotifierOrder() {
		List<Object> results = record("onPay");
		call("QuickSDK.pay", "{\"cpOrderID\":\"o-1\",\"paycode\":\"gem10\",\"paycodeName\":\"10 gems\",\"count\":1,\"price\":6.0,"
				+ "\"cpParams\":\"x\"}", ROLE, "onPay");
		assertTrue("the panel waits for the main thread", results.isEmpty());
		idle();
		assertTrue(lastLog("Sdk").startsWith("pay order{id=o-1, goods=gem10:10 gems, count=1, amount=6.0, extras=x} role{server=s1"));
		Platform.getInstance().payNotifier.onSuccess("o-1", "ch-9", "ok");
		// Payment fails every order at once with no channel order id and "unpaid", so that failure
		// is recorded before the played success.
		assertEquals(Arrays.asList(Arrays.asList("failed", "o-1", null, "unpaid"), Arrays.asList("succeed", "o-1", "ch-9", "ok")), results);
	}

	@Test
	public void setRoleInfoReachesSdk() {
		call("QuickSDK.setRoleInfo", ROLE, "true");
		assertEquals("setGameRoleInfo role{server=s1:North, id=r7, name=Ann, vip=2, level=30, created=1700000000, gender=f} levelUp=true",
				lastLog("Sdk"));
	}

	@Test
	public void exitAndChannelCallsComeBack() {
		assertEquals(Arrays.asList((Object) false), call("QuickSDK.hasExitDialog"));
		assertEquals(Arrays.asList((Object) 0), call("QuickSDK.getChannelType"));
		// Each answer comes back as a one-element list; with Extend, a missing config is null and
		// function 105 is unsupported.
		assertEquals(Arrays.asList((Object) null), call("QuickSDK.getExtrasConfig", "channel"));
		assertEquals(Arrays.asList((Object) false), call("QuickSDK.isFunctionSupported", "105"));
		assertEquals(Arrays.asList((Object) null), call("QuickSDK.callFunction", "105"));
		call("QuickSDK.exit");
		idle();
		// Sdk.exit finishes the activity, which takes effect only after idle() runs the posted
		// call.
		assertTrue(activity.isFinishing());
	}
}
