package com.tianhaiuc.notifier;

/**
 * Stand-in for the channel SDK's logout listener.
 */
public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String code, String error);
}
