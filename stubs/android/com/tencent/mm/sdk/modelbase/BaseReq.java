package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK (billing, not rebuilt): a request the app hands to IWXAPI.sendReq. */
public abstract class BaseReq {
	public abstract int getType();
}
