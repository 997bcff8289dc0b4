package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: a message with its media object and thumbnail.
 */
public class WXMediaMessage {
	public Object mediaObject;
	public byte[] thumbData;
	public String title;
	public String description;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
