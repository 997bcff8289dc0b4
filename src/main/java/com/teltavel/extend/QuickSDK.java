/*
 * Bridges scripts to a third-party game SDK for init, login, logout, account switching, role
 * reporting and payment, and passes the host activity's lifecycle events to it. Commands that
 * start an SDK action hand it to ModScript.post, while query commands call the SDK inline and push
 * the answer. Outcomes come back later through notifier objects, which call ModScript.doCallback
 * with the script's callback name. The payload is a status word ("succeed", "failed" or "cancel")
 * on its own or as the first item of a CallbackArgs list. SDK calls that take an activity use the
 * static one from onRegisterScript, except onCreate, which takes its own.
 */
package com.teltavel.extend;

import android.app.Activity;
import android.content.Intent;

import com.teltavel.engine.ModLog;
import com.teltavel.engine.ModScript;
import com.tianhaiuc.Extend;
import com.tianhaiuc.Payment;
import com.tianhaiuc.Platform;
import com.tianhaiuc.Sdk;
import com.tianhaiuc.User;
import com.tianhaiuc.entity.GameRoleInfo;
import com.tianhaiuc.entity.OrderInfo;
import com.tianhaiuc.entity.UserInfo;
import com.tianhaiuc.notifier.InitNotifier;
import com.tianhaiuc.notifier.LoginNotifier;
import com.tianhaiuc.notifier.LogoutNotifier;
import com.tianhaiuc.notifier.PayNotifier;
import com.tianhaiuc.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

class QuickSDK {
	/**
	 * Set by onRegisterScript; the lifecycle forwarders pass it to the SDK, so they depend on
	 * registration having happened.
	 */
	private static Activity activity = null;
	
	public static void onRegisterScript(final Activity act) {
		activity = act;
		
		//█ QuickSDK.init
		ScriptEngine.register("QuickSDK.init", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// Three arguments in order: game id, game key, callback name.
				final String gameId = e.nextString();
				final String gameKey = e.nextString();
				final String callback = e.nextString();
				Platform.getInstance().setDebugMode(true);
				// The init notifier is installed before init is posted, so the result of init has
				// a listener to reach.
				Platform.getInstance().setInitNotifier(new InitNotifier() {
					@Override
					public void onFailed(String code, String message) {
						// Failure delivers ["failed", code, message]; success delivers the single
						// word "succeed".
						CallbackArgs args = new CallbackArgs();
						args.add("failed");
						args.add(code);
						args.add(message);
						ModScript.doCallback(callback, args);
					}
					@Override
					public void onSuccess() {
						ModScript.doCallback(callback, "succeed");
					}
				});
				ModScript.post(new Runnable() {
					@Override
					public void run() {
						Sdk.getInstance().init(activity, gameId, gameKey);
						// The init is followed at once by an onStart for the stored activity.
						Sdk.getInstance().onStart(activity);
					}
				});
			}
		});
		
		//█ QuickSDK.login
		ScriptEngine.register("QuickSDK.login", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// This only starts the SDK's login flow; the outcome reaches scripts through the
				// notifier installed by QuickSDK.whenLogin.
				ModScript.post(new Runnable() {
					@Override
					public void run() {
						User.getInstance().login(activity);
					}
				});
			}
		});
		
		//█ QuickSDK.logout
		ScriptEngine.register("QuickSDK.logout", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// The outcome is reported through the notifier installed by QuickSDK.whenLogout.
				ModScript.post(new Runnable() {
					@Override
					public void run() {
						User.getInstance().logout(activity);
					}
				});
			}
		});
		
		//█ QuickSDK.exit
		ScriptEngine.register("QuickSDK.exit", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				ModScript.post(new Runnable() {
					@Override
					public void run() {
						Sdk.getInstance().exit(activity);
					}
				});
			}
		});
		
		//█ QuickSDK.hasExitDialog
		ScriptEngine.register("QuickSDK.hasExitDialog", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// The SDK's boolean answer is pushed directly, without posting.
				e.pushValue(Platform.getInstance().isShowExitDialog());
			}
		});
		
		//█ QuickSDK.getChannelType
		ScriptEngine.register("QuickSDK.getChannelType", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				e.pushValue(Extend.getInstance().getChannelType());
			}
		});
		
		//█ QuickSDK.getExtrasConfig
		ScriptEngine.register("QuickSDK.getExtrasConfig", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				String value = e.nextString();
				e.pushString(Extend.getInstance().getExtrasConfig(value));
			}
		});
		
		//█ QuickSDK.isFunctionSupported
		ScriptEngine.register("QuickSDK.isFunctionSupported", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				int value = e.nextInt();
				// The int is passed to the SDK unchanged and its boolean answer is pushed back.
				e.pushValue(Extend.getInstance().isFunctionSupported(value));
			}
		});
		
		//█ QuickSDK.callFunction
		ScriptEngine.register("QuickSDK.callFunction", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				int value = e.nextInt();
				// callFunction receives the stored activity, and its string result is pushed back
				// to the script.
				e.pushString(Extend.getInstance().callFunction(activity, value));
			}
		});
		
		//█ QuickSDK.whenSwitchAccount
		ScriptEngine.register("QuickSDK.whenSwitchAccount", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				final String callback = e.nextString();
				Platform pt = Platform.getInstance();
				// On success the callback gets ["succeed", map], where the map holds the token,
				// ids, names, channel token, pay flag and platform fields under the keys below.
				// Failure gives ["failed", code, error], and cancel gives the single word
				// "cancel".
				pt.setSwitchAccountNotifier(new SwitchAccountNotifier() {
					
					@Override
					public void onSuccess(UserInfo userInfo) {
						ArgMap map = new ArgMap();
						map.put("token", userInfo.getToken());
						map.put("uid", userInfo.getUID());
						map.put("username", userInfo.getUserName());
						map.put("channelToken", userInfo.getChannelToken());
						map.put("isGQPay", userInfo.getIsQGPay());
						map.put("platformUID", userInfo.getPlatformUid());
						map.put("platformUsername", userInfo.getPlatformUsername());
						map.put("platformPassword", userInfo.getPlatformPassword());
						map.put("platformStatus", userInfo.getPlatformStatus());
						CallbackArgs args = new CallbackArgs();
						args.add("succeed");
						args.add(map);
						ModScript.doCallback(callback, args);
					}
					
					@Override
					public void onFailed(String code, String error) {
						CallbackArgs args = new CallbackArgs();
						args.add("failed");
						args.add(code);
						args.add(error);
						ModScript.doCallback(callback, args);
					}
					
					@Override
					public void onCancel() {
						ModScript.doCallback(callback, "cancel");
					}
				});
			}
		});
		
		//█ QuickSDK.whenLogin
		ScriptEngine.register("QuickSDK.whenLogin", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				final String callback = e.nextString();
				Platform pt = Platform.getInstance();
				// The payloads have the same shapes as the switch-account notifier, so one script
				// handler can serve both.
				pt.setLoginNotifier(new LoginNotifier() {
					
					@Override
					public void onSuccess(UserInfo userInfo) {
						ArgMap map = new ArgMap();
						map.put("token", userInfo.getToken());
						map.put("uid", userInfo.getUID());
						map.put("username", userInfo.getUserName());
						map.put("channelToken", userInfo.getChannelToken());
						map.put("isGQPay", userInfo.getIsQGPay());
						map.put("platformUID", userInfo.getPlatformUid());
						map.put("platformUsername", userInfo.getPlatformUsername());
						map.put("platformPassword", userInfo.getPlatformPassword());
						map.put("platformStatus", userInfo.getPlatformStatus());
						CallbackArgs args = new CallbackArgs();
						args.add("succeed");
						args.add(map);
						ModScript.doCallback(callback, args);
					}
					
					@Override
					public void onFailed(String code, String error) {
						CallbackArgs args = new CallbackArgs();
						args.add("failed");
						args.add(code);
						args.add(error);
						ModScript.doCallback(callback, args);
					}
					
					@Override
					public void onCancel() {
						ModScript.doCallback(callback, "cancel");
					}
				});
			}
		});
		
		//█ QuickSDK.whenLogout
		ScriptEngine.register("QuickSDK.whenLogout", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				final String callback = e.nextString();
				Platform pt = Platform.getInstance();
				// Logout has no cancel case: success sends "succeed" and failure sends ["failed",
				// code, error].
				pt.setLogoutNotifier(new LogoutNotifier() {
					
					@Override
					public void onSuccess() {
						ModScript.doCallback(callback, "succeed");
					}
					
					@Override
					public void onFailed(String code, String error) {
						CallbackArgs args = new CallbackArgs();
						args.add("failed");
						args.add(code);
						args.add(error);
						ModScript.doCallback(callback, args);
					}
				});
			}
		});
		
		//█ QuickSDK.setRoleInfo
		ScriptEngine.register("QuickSDK.setRoleInfo", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// Arguments in order: a role JSON object, then a boolean handed to the SDK as the
				// third setGameRoleInfo argument.
				JSONObject role = e.nextJSONObject();
				boolean whenLevelUp = e.nextBoolean();
				GameRoleInfo info = new GameRoleInfo();
				// Script keys map to differently named SDK fields: roleID to the game role id,
				// level to the user level, birthTime to the create time. getString throws on the
				// first missing key, which leaves that field and every later one unset, yet the
				// partly filled info is still sent below.
				try {
					info.setServerID(role.getString("serverID"));
					info.setServerName(role.getString("serverName"));
					info.setGameRoleID(role.getString("roleID"));
					info.setGameRoleName(role.getString("roleName"));
					info.setVipLevel(role.getString("vipLevel"));
					info.setGameUserLevel(role.getString("level"));
					info.setRoleCreateTime(role.getString("birthTime"));
					info.setGameRoleGender(role.getString("gender"));
				} catch (JSONException e1) {
					ModLog.e("[QuickSDK] read role info error",e1);
				}
				User.getInstance().setGameRoleInfo(activity, info, whenLevelUp);
			}
		});
		
		//█ QuickSDK.pay「拉起SDK支付面板」
		ScriptEngine.register("QuickSDK.pay", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// Arguments in order: order JSON, role JSON, callback name.
				JSONObject order = e.nextJSONObject();
				JSONObject role = e.nextJSONObject();
				final String callback = e.nextString();
				
				Platform pt = Platform.getInstance();
				// Success and failure both deliver [status, orderID, channelOrderID, message];
				// cancel delivers ["cancel", orderID].
				pt.setPayNotifier(new PayNotifier() {
					
					@Override
					public void onSuccess(String orderID, String channelOrderID, String message) {
						CallbackArgs args = new CallbackArgs();
						args.add("succeed");
						// orderID comes before channelOrderID, as in onFailed.
						args.add(orderID);
						args.add(channelOrderID);
						args.add(message);
						ModScript.doCallback(callback, args);
					}
					
					@Override
					public void onFailed(String orderID, String channelOrderID, String message) {
						CallbackArgs args = new CallbackArgs();
						args.add("failed");
						args.add(orderID);
						args.add(channelOrderID);
						args.add(message);
						ModScript.doCallback(callback, args);
					}
					
					@Override
					public void onCancel(String orderID) {
						CallbackArgs args = new CallbackArgs();
						args.add("cancel");
						args.add(orderID);
						ModScript.doCallback(callback, args);
					}
				});
				
				final GameRoleInfo info = new GameRoleInfo();
				// Role parsing matches setRoleInfo; a missing key leaves the remaining fields
				// unset, but payment still goes ahead.
				try {
					info.setServerID(role.getString("serverID"));
					info.setServerName(role.getString("serverName"));
					info.setGameRoleID(role.getString("roleID"));
					info.setGameRoleName(role.getString("roleName"));
					info.setVipLevel(role.getString("vipLevel"));
					info.setGameUserLevel(role.getString("level"));
					info.setRoleCreateTime(role.getString("birthTime"));
					info.setGameRoleGender(role.getString("gender"));
				} catch (JSONException e1) {
					ModLog.e("[QuickSDK] read role info error",e1);
				}
				
				final OrderInfo or = new OrderInfo();
				try {
					// Script keys differ from the SDK setters: paycode is the goods id,
					// paycodeName the goods name, price the amount and cpParams the extra params.
					// count has to parse as an int and price as a number, or the rest of the order
					// stays unset.
					or.setCpOrderID(order.getString("cpOrderID"));
					or.setGoodsID(order.getString("paycode"));
					or.setGoodsName(order.getString("paycodeName"));
					or.setCount(order.getInt("count"));
					or.setAmount(order.getDouble("price"));
					or.setExtrasParams(order.getString("cpParams"));
				} catch (JSONException e1) {
					ModLog.e("[QuickSDK] read order info error",e1);
				}
				
				// The payment panel is UI, so it opens on the main thread like the other UI commands.
				ModScript.post(new Runnable() {
					@Override
					public void run() {
						// Uses the final role and order objects built above, including any fields
						// a parse error left unset.
						Payment.getInstance().pay(activity, or, info);
					}
				});
			}
		});
	}
	
	/**
	 * Each forwarder below logs its own name and passes one activity event to the SDK together
	 * with the stored activity.
	 */
	public static void onStart() {
		ModLog.i("QuickSDK.onStart");
		Sdk.getInstance().onStart(activity);
	}
	
	public static void onNewIntent(Intent intent) {
		ModLog.i("QuickSDK.onNewIntent");
		// Only the intent is passed here, not the activity.
		Sdk.getInstance().onNewIntent(intent);
	}
	
	public static void onRestart() {
		ModLog.i("QuickSDK.onRestart");
		Sdk.getInstance().onRestart(activity);
	}
	
	public static void onPause() {
		ModLog.i("QuickSDK.onPause");
		Sdk.getInstance().onPause(activity);
	}
	
	public static void onResume() {
		ModLog.i("QuickSDK.onResume");
		Sdk.getInstance().onResume(activity);
	}
	
	public static void onStop() {
		ModLog.i("QuickSDK.onStop");
		Sdk.getInstance().onStop(activity);
	}

	public static void onDestroy() {
		ModLog.i("QuickSDK.onDestroy");
		Sdk.getInstance().onDestroy(activity);
	}
	
	/**
	 * The parameter shadows the static field, so this works even before onRegisterScript stores an
	 * activity; it writes no log.
	 */
	public static void onCreate(Activity activity) {
		Sdk.getInstance().onCreate(activity);
	}
	
	public static void onActivityResult(int requestCode,	int resultCode, Intent data) {
		ModLog.i("QuickSDK.onActivityResult");
		// Request and result codes go to the SDK unchanged, together with the stored activity.
		Sdk.getInstance().onActivityResult(activity, requestCode,resultCode, data);
	}
}
