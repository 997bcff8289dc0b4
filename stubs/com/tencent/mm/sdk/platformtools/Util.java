package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for WeChat's SDK: a bitmap as PNG bytes.
 */
public class Util {
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle)
			bitmap.recycle();
		return out.toByteArray();
	}
}
