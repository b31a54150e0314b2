/*
 * Shows an order summary in a dialog and hands the order confirmation to whichever subclass builds
 * it. The constructor inflates the layout, looks up every view and wires the click handlers.
 * Callers then fill the seven summary rows through settext before or after showing the dialog. The
 * subclass's querenxiadan runs when the confirm button is pressed. The cancel text only dismisses
 * the dialog.
 */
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
		// Uses the app's dialog theme; the layout is set immediately so the findViewById calls
		// below can resolve their ids.
		super(context, R.style.dialog_style);
		setContentView(R.layout.activity_dialog_dingdan);
		setCancelable(true);
		// The back key can still cancel the dialog, but a tap outside its window cannot.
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

				// The dialog stays open after this call; closing it is up to the subclass.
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

	/**
	 * Each argument goes to exactly one row, in the order given: service, time, address, coupon,
	 * phone, staff, total.
	 */
	public void settext(String service, String time, String address, String coupon,
			String phone, String staff, String total) {
		mjujiafuwu_tv.setText(service);
		mfuwu_time_tv.setText(time);
		mfuwu_address_tv.setText(address);
		mfuwu_youhuiquan_tv.setText(coupon);
		mfuwu_dianhua_tv.setText(phone);
		mfuwu_yuangong_tv.setText(staff);
		mfuwu_jine_tv.setText(total);
	}

	/**
	 * Called on the UI thread from the confirm button's click handler.
	 */
	public abstract void querenxiadan();
}
