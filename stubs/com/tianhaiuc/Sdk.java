package com.tianhaiuc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the channel SDK's entry point: init checks that the game's id and key are given;
 * the lifecycle hooks only log that they ran.
 */
public class Sdk {
	static final String TAG = "Sdk";
	private static final Sdk instance = new Sdk();

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String gameId, String gameKey) {
		Log.i(TAG, "init " + gameId);
		if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameKey))
			Platform.getInstance().initNotifier.onFailed("1", "game id and key are required");
		else
			Platform.getInstance().initNotifier.onSuccess();
	}

	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent " + intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void exit(Activity activity) {
		Log.i(TAG, "exit");
		activity.finish();
	}
}
