/*
 * Shows an order's number and amount and starts WeChat payment for it. Before paying, the button
 * stores the order id, price, plugin name and a false recharge flag on the application object, so
 * the outcome can be matched to an order payment. weixinPay is static and is also called by the
 * recharge screen, which sets the flag to true instead.
 */
package com.example.bangnifuwu.dingdanguanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付订单：显示订单号和金额，微信支付
 */
public class ZhifuActivity extends BaseActivity {

	private BaseAplication app;
	private ImageView back_img;
	private TextView dingdanhao_tv, jine_tv;
	private Button zhifu1_btn;
	/**
	 * Both values come from intent extras and are reused unchanged when the pay button stores them
	 * on the application object.
	 */
	private String order_id, price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifu);
		app = (BaseAplication) getApplication();
		Intent it = getIntent();
		order_id = it.getStringExtra("order_id");
		price = it.getStringExtra("price");
		back_img = (ImageView) findViewById(R.id.back_img);
		dingdanhao_tv = (TextView) findViewById(R.id.dingdanhao_tv);
		jine_tv = (TextView) findViewById(R.id.jine_tv);
		zhifu1_btn = (Button) findViewById(R.id.zhifu1_btn);
		dingdanhao_tv.setText(order_id);
		jine_tv.setText(price + "元");
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zhifu1_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				app.setId(order_id);
				app.setPrice(price);
				app.setPlugin_name("weixin");
				// False marks this as an order payment; ChongzhiActivity sets true for a top-up.
				app.setZhongzhi(false);
				weixinPay(ZhifuActivity.this);
			}
		});
	}

	/** 发起微信支付，结果由 wxapi.WXPayEntryActivity 处理 */
	public static void weixinPay(BaseActivity activity) {
		// A new API handle is made from the given activity on each call, so any screen extending
		// BaseActivity can start a payment.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		api.sendReq(new PayReq());
	}
}
