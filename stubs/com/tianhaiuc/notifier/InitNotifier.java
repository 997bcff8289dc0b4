package com.tianhaiuc.notifier;

/**
 * Stand-in for the channel SDK's init listener.
 */
public interface InitNotifier {
	void onSuccess();

	void onFailed(String code, String message);
}
