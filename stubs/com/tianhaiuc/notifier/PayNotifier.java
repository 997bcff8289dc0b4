package com.tianhaiuc.notifier;

/**
 * Stand-in for the channel SDK's payment listener.
 */
public interface PayNotifier {
	void onSuccess(String orderID, String channelOrderID, String message);

	void onFailed(String orderID, String channelOrderID, String message);

	void onCancel(String orderID);
}
