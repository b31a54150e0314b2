package com.example.bangnifuwu.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.bangnifuwu.R;

public abstract class Dialog_DingdanActivity extends Dialog {

	private TextView mjujiafuwu_tv, mfuwu_time_tv, mfuwu_address_tv,
			mfuwu_youhuiquan_tv, mfuwu_dianhua_tv, mfuwu_yuangong_tv,
			mfuwu_jine_tv, quexiao_tv, queren_tv;
	private Button queren_xiadan_btn;

	public Dialog_DingdanActivity(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.activity_dialog_dingdan);
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		queren_xiadan_btn = (Button) findViewById(R.id.queren_xiadan_btn);
		queren_tv = (TextView) findViewById(R.id.queren_tv);
		quexiao_tv = (TextView) findViewById(R.id.quexiao_tv);
		mjujiafuwu_tv = (TextView) findViewById(R.id.dg_jujiafuwu_tv);
		mfuwu_time_tv = (TextView) findViewById(R.id.dg_fuwu_time_tv);
		mfuwu_address_tv = (TextView) findViewById(R.id.dg_fuwu_address_tv);
		mfuwu_youhuiquan_tv = (TextView) findViewById(R.id.dg_fuwu_youhuiquan_tv);
		mfuwu_dianhua_tv = (TextView) findViewById(R.id.dg_fuwu_dianhua_tv);
		mfuwu_yuangong_tv = (TextView) findViewById(R.id.dg_fuwu_yuangong_tv);
		mfuwu_jine_tv = (TextView) findViewById(R.id.dg_fuwu_jine_tv);

		queren_xiadan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				querenxiadan();
			}
		});
		queren_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		quexiao_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});
	}

	public void settext(String txt1, String txt2, String txt3, String txt4,
			String txt5, String txt6, String txt7) {
		mjujiafuwu_tv.setText(txt1);
		mfuwu_time_tv.setText(txt2);
		mfuwu_address_tv.setText(txt3);
		mfuwu_youhuiquan_tv.setText(txt4);
		mfuwu_dianhua_tv.setText(txt5);
		mfuwu_yuangong_tv.setText(txt6);
		mfuwu_jine_tv.setText(txt7);
	}

	public abstract void querenxiadan();
}
