package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK (billing, not rebuilt). No WeChat app pays here: sendReq hands a
 * pay response to the app's own wxapi.WXPayEntryActivity, answering unpaid (errCode -2, cancelled).
 * Only a test's own call to answerNextPaid() makes the next answer paid (errCode 0).
 */
public class WXAPIFactory {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static boolean nextPaid;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				int errCode = nextPaid ? 0 : -2;
				nextPaid = false;
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERRCODE, errCode);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -2);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** For tests only: the next pay request is answered paid. */
	public static void answerNextPaid() {
		nextPaid = true;
	}
}
