package com.tianhaiuc.entity;

/**
 * Stand-in for the channel SDK's signed-in user. The stand-in signs no one in, so only a test
 * that plays the SDK fills it.
 */
public class UserInfo {
	protected String token, uid, userName, channelToken, isQGPay, platformUid, platformUsername, platformPassword, platformStatus;

	public String getToken() {
		return token;
	}

	public String getUID() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getChannelToken() {
		return channelToken;
	}

	public String getIsQGPay() {
		return isQGPay;
	}

	public String getPlatformUid() {
		return platformUid;
	}

	public String getPlatformUsername() {
		return platformUsername;
	}

	public String getPlatformPassword() {
		return platformPassword;
	}

	public String getPlatformStatus() {
		return platformStatus;
	}
}
