/*
 * Payment success screen. Its one button sets the application's to-orders flag and opens
 * MainActivity, then finishes itself so the back key does not return here.
 */
package com.example.bangnifuwu.dingdanguanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.activity.MainActivity;

/**
 * 支付成功
 */
public class Zhifu_succedActivity extends BaseActivity {
	private Button chenggong_btn;
	private BaseAplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifu_succed);
		app = (BaseAplication) getApplication();
		chenggong_btn = (Button) findViewById(R.id.chenggong_btn);
		chenggong_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before startActivity so the flag is already in place when MainActivity is
				// created.
				app.setToDingdan(true);
				// 去订单
				startActivity(new Intent(Zhifu_succedActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
