/*
 * Recharge screen: takes an amount and starts WeChat payment through ZhifuActivity.weixinPay.
 * Unlike an order payment, it sets the application's recharge flag to true and stores the typed
 * amount as the price. It leaves the stored order id as it was.
 */
package com.example.bangnifuwu.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.dingdanguanli.ZhifuActivity;

/**
 * 充值：输入金额，微信支付
 */
public class ChongzhiActivity extends BaseActivity {

	private BaseAplication app;
	private EditText chongzhi_ed;
	private Button chongzhi_btn;
	private ImageView back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		app = (BaseAplication) getApplication();
		chongzhi_ed = (EditText) findViewById(R.id.chongzhi_ed);
		chongzhi_btn = (Button) findViewById(R.id.chongzhi_btn);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chongzhi_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness is checked; the amount is stored as the typed text and is not
				// parsed as a number.
				String money = chongzhi_ed.getText().toString().trim();
				if (TextUtils.isEmpty(money)) {
					Toast.makeText(ChongzhiActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
					return;
				}
				// Set before weixinPay so the application state describes this recharge when the
				// payment outcome is handled.
				app.setZhongzhi(true);
				app.setPrice(money);
				ZhifuActivity.weixinPay(ChongzhiActivity.this);
			}
		});
	}
}
