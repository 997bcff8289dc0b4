package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for WeChat's SDK: the request goes to the WeChat app (a device's app, not rebuilt) as
 * an intent to its package, only when that package is installed.
 */
public class WXAPIFactory {
	static final String PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				try {
					context.getPackageManager().getPackageInfo(PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
				WXMediaMessage message = req.message;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE);
				intent.putExtra("appId", appId);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("scene", req.scene);
				intent.putExtra("title", message.title);
				intent.putExtra("description", message.description);
				intent.putExtra("thumbData", message.thumbData);
				if (message.mediaObject instanceof WXWebpageObject)
					intent.putExtra("webpageUrl", ((WXWebpageObject) message.mediaObject).webpageUrl);
				if (message.mediaObject instanceof WXImageObject)
					intent.putExtra("imagePath", ((WXImageObject) message.mediaObject).imagePath);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
