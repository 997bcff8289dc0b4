package com.tianhaiuc;

import android.app.Activity;

/**
 * Stand-in for the channel SDK's extras: a channel that offers nothing more.
 */
public class Extend {
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return 0;
	}

	public String getExtrasConfig(String key) {
		return null;
	}

	public boolean isFunctionSupported(int function) {
		return false;
	}

	public String callFunction(Activity activity, int function) {
		return null;
	}
}
