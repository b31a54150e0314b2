package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK (billing, not rebuilt): a pay request. */
public class PayReq extends BaseReq {
	@Override
	public int getType() {
		return 5;
	}
}
