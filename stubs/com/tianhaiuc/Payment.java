package com.tianhaiuc;

import android.app.Activity;
import android.util.Log;

import com.tianhaiuc.entity.GameRoleInfo;
import com.tianhaiuc.entity.OrderInfo;

/**
 * Stand-in for the channel SDK's billing: nothing is ever paid here, so every order fails.
 */
public class Payment {
	private static final Payment instance = new Payment();

	public static Payment getInstance() {
		return instance;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		Log.i(Sdk.TAG, "pay " + order + " " + role);
		if (Platform.getInstance().payNotifier != null)
			Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(), null, "unpaid");
	}
}
