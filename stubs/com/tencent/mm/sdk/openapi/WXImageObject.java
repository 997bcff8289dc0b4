package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: an image shared from a file.
 */
public class WXImageObject {
	String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
