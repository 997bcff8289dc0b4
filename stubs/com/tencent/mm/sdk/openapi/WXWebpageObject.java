package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: a web page shared by its URL.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
