/*
 * Reports device facts to scripts. onRegisterScript stores the activity and registers commands
 * that push one of two things: a string from one of the getters below, or the result of a Util
 * unit conversion that uses that activity. The identifier getters ask platform services and
 * swallow any exception, returning null. getMemory instead returns a JSON object as text.
 */
package com.teltavel.extend;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

class Device {
	/**
	 * Context for every service lookup; set by onRegisterScript, which has to run first.
	 */
	private static Activity activity = null;
	
	public static void onRegisterScript(final Activity act) {
		activity = act;
		
		//█ Device.getMemory
		ScriptEngine.register("Device.getMemory", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				e.pushString(getMemory());
			}
		});
		
		//█ Device.getMACAddress
		ScriptEngine.register("Device.getMACAddress", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				e.pushString(getMACAddress());
			}
		});
		
		//█ Device.getIMEI
		ScriptEngine.register("Device.getIMEI", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				e.pushString(getIMEI());
			}
		});
		
		//█ Device.getAndroidID
		ScriptEngine.register("Device.getAndroidID", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				e.pushString(getAndroidID());
			}
		});
		
		//█ Device.dp2px
		ScriptEngine.register("Device.dp2px", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				// Each conversion command reads one int and pushes Util's result, with the stored
				// activity passed as context.
				e.pushValue(Util.dp2px(activity,e.nextInt()));
			}
		});
		
		//█ Device.sp2px
		ScriptEngine.register("Device.sp2px", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				e.pushValue(Util.sp2px(activity,e.nextInt()));
			}
		});
		
		//█ Device.px2dp
		ScriptEngine.register("Device.px2dp", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				e.pushValue(Util.px2dp(activity,e.nextInt()));
			}
		});
		
		//█ Device.px2sp
		ScriptEngine.register("Device.px2sp", new ScriptCommand() {
			@Override
			public void run(ScriptEngine e) {
				e.pushValue(Util.px2sp(activity,e.nextInt()));
			}
		});
	}
	
	/**
	 * Gathers heap figures from Runtime and device-wide figures from ActivityManager into one JSON
	 * object. All values are bytes except memClass, which is the per-app heap limit in megabytes.
	 * A 256 MB class, for example, gives "memClass":256, with maxMemory around 268435456.
	 */
	public static String getMemory() {
		long mem_Max, mem_Total, mem_Free, mem_Avail, mem_Thresh = 0;
		int mem_Class;
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		mem_Max = Runtime.getRuntime().maxMemory();
		mem_Total = Runtime.getRuntime().totalMemory();
		mem_Free = Runtime.getRuntime().freeMemory();
		mem_Class = activityManager.getMemoryClass();
		MemoryInfo mi = new MemoryInfo();
		activityManager.getMemoryInfo(mi);
		mem_Avail = mi.availMem;
		// threshold is the availMem level at which the system considers memory low.
		mem_Thresh = mi.threshold;
		JSONObject obj = new JSONObject();
		try{
			obj.put("maxMemory", mem_Max);
			obj.put("totalMemory", mem_Total);
			obj.put("freeMemory", mem_Free);
			obj.put("memClass", mem_Class);
			obj.put("availMem", mem_Avail);
			obj.put("threshold", mem_Thresh);
		}catch(Exception e) {
			
		}
		return obj.toString();
	}
	
	/**
	 * Returns the Wi-Fi MAC address as the platform reports it, or null if the service, the
	 * connection info or the call fails.
	 */
	public static String getMACAddress() {
		String result = null;
		try{
			WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			result = wifiInfo.getMacAddress();
		}catch(Exception e) {
			
		}
		return result;
	}
	
	public static String getIMEI() {
		String result = null;
		try{
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a SecurityException for a missing permission, is
			// swallowed and leaves null.
			result = tm.getDeviceId();
		}catch(Exception e) {
			
		}
		return result;
	}
	
	/**
	 * Reads Settings.Secure ANDROID_ID; any exception leaves null.
	 */
	public static String getAndroidID() {
		String result = null;
		try{
			ContentResolver cr = activity.getContentResolver();
			result = Secure.getString(cr, Secure.ANDROID_ID);
		}catch(Exception e) {
			
		}
		return result;
	}
}
