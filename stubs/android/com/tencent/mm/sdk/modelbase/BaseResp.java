package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK (billing, not rebuilt): the answer handed back to the app. */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
