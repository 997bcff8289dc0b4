package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's SDK: hands a request to the WeChat app.
 */
public interface IWXAPI {
	boolean sendReq(SendMessageToWX.Req req);
}
