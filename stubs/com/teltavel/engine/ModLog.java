package com.teltavel.engine;

import android.util.Log;

/**
 * Stand-in for the engine's log: writes to android.util.Log (tag "ModLog"). The engine's crash
 * reporter is not rebuilt; its URL is kept and logged.
 */
public class ModLog {
	private static final String TAG = "ModLog";
	private static String crashReporter = null;

	public static void i(String message) {
		Log.i(TAG, message);
	}

	public static void w(String message) {
		Log.w(TAG, message);
	}

	public static void e(String message, Throwable error) {
		Log.e(TAG, message, error);
	}

	public static void setCrashReporter(String url) {
		crashReporter = url;
		i("crash reporter: " + crashReporter);
	}
}
