package com.tianhaiuc;

import com.tianhaiuc.notifier.InitNotifier;
import com.tianhaiuc.notifier.LoginNotifier;
import com.tianhaiuc.notifier.LogoutNotifier;
import com.tianhaiuc.notifier.PayNotifier;
import com.tianhaiuc.notifier.SwitchAccountNotifier;

/**
 * Stand-in for the channel SDK's platform: keeps the debug flag and the notifiers that the game
 * hands it. This channel has no exit dialog of its own.
 */
public class Platform {
	private static final Platform instance = new Platform();
	boolean debugMode;
	InitNotifier initNotifier;
	LoginNotifier loginNotifier;
	LogoutNotifier logoutNotifier;
	SwitchAccountNotifier switchAccountNotifier;
	PayNotifier payNotifier;

	public static Platform getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isShowExitDialog() {
		return false;
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}

	public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}
}
