/*
 * Checks the Device and SIMCard script commands against values planted in Robolectric's system
 * services. It covers memory figures, device identifiers and density conversions, and each test
 * reads back what the command pushed.
 */
package com.teltavel.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceTest extends AppHost {
	@Test
	public void getMemoryGivesSixTrueFigures() throws Exception {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 5000000000L;
		info.threshold = 300000000L;
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setMemoryInfo(info);
		shadowOf(manager).setMemoryClass(256);
		// The command pushes one JSON string. Six keys are expected, and the four planted or known
		// values are compared.
		JSONObject memory = new JSONObject((String) call("Device.getMemory").get(0));
		assertEquals(6, memory.length());
		assertEquals(Runtime.getRuntime().maxMemory(), memory.getLong("maxMemory"));
		assertEquals(256, memory.getInt("memClass"));
		assertEquals(5000000000L, memory.getLong("availMem"));
		assertEquals(300000000L, memory.getLong("threshold"));
	}

	@Test
	public void idsComeFromDeviceOrNil() {
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("00:11:22:33:44:55");
		// The Wi-Fi manager is taken from the application context, and the MAC address is read
		// from its connection info.
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		assertEquals(Arrays.asList((Object) "00:11:22:33:44:55"), call("Device.getMACAddress"));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals(Arrays.asList((Object) "a1b2c3"), call("Device.getAndroidID"));
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("355458061234567");
		assertEquals(Arrays.asList((Object) "355458061234567"), call("Device.getIMEI"));
		// Without the phone-state permission, the test expects getIMEI to push null rather than
		// fail.
		shadowOf(telephony).setReadPhoneStatePermission(false);
		assertEquals(Arrays.asList((Object) null), call("Device.getIMEI"));
	}

	@Test
	public void unitsConvertByDensityAndKeepNegatives() {
		// With density 2 and scaledDensity 3: dp2px 10 gives 20, px2dp 30 gives 15 and px2sp 6
		// gives 2. sp2px -1 must stay -1, so negative inputs pass through unscaled.
		activity.getResources().getDisplayMetrics().density = 2f;
		activity.getResources().getDisplayMetrics().scaledDensity = 3f;
		assertEquals(Arrays.asList((Object) 20, -1, 15, 2), Arrays.asList(call("Device.dp2px", "10").get(0), call("Device.sp2px", "-1").get(0),
				call("Device.px2dp", "30").get(0), call("Device.px2sp", "6").get(0)));
	}

	@Test
	public void simCardGivesNumberAndProvider() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+8613800000000");
		shadowOf(telephony).setSubscriberId("460011234567890");
		assertEquals(Arrays.asList((Object) "+8613800000000"), call("SIMCard.getNativePhoneNumber"));
		// For this subscriber id the expected provider name is the string "CUCC".
		assertEquals(Arrays.asList((Object) "CUCC"), call("SIMCard.getProvidersName"));
	}
}
