package com.tianhaiuc.notifier;

import com.tianhaiuc.entity.UserInfo;

/**
 * Stand-in for the channel SDK's login listener.
 */
public interface LoginNotifier {
	void onSuccess(UserInfo userInfo);

	void onFailed(String code, String error);

	void onCancel();
}
