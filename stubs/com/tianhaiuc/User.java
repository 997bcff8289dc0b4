package com.tianhaiuc;

import android.app.Activity;
import android.util.Log;

import com.tianhaiuc.entity.GameRoleInfo;

/**
 * Stand-in for the channel SDK's accounts: there is no sign-in service here, so login fails;
 * logout succeeds; a switch of account is never signalled.
 */
public class User {
	private static final User instance = new User();

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		if (Platform.getInstance().loginNotifier != null)
			Platform.getInstance().loginNotifier.onFailed("2", "no sign-in service");
	}

	public void logout(Activity activity) {
		if (Platform.getInstance().logoutNotifier != null)
			Platform.getInstance().logoutNotifier.onSuccess();
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean whenLevelUp) {
		Log.i(Sdk.TAG, "setGameRoleInfo " + info + " levelUp=" + whenLevelUp);
	}
}
