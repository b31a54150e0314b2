/*
 * Lets the customer rate an order. The order id and price arrive as intent extras and are
 * displayed. The submit button starts the task only when at least one star is set. The task fills
 * the shared request map in onPreExecute on the UI thread, posts it in doInBackground, and in
 * onPostExecute closes the dialog and finishes the screen only when the reply's "result" flag is
 * true.
 */
package com.example.bangnifuwu.dingdanguanli;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评价订单：星级和评价内容
 */
public class PingjiaActivity extends BaseActivity {

	private static final String URL_PINGJIA = "http://203.0.113.18/bangni/order/customerorderreview";
	private BaseAplication app;
	private ImageView back_img;
	private TextView dingdanhao_tv, jiage_tv;
	private RatingBar ratingone;
	private EditText pingjia_ed;
	private Button pingjia_btn;
	private String order_id;
	/**
	 * Request parameters reused across submissions; each run overwrites the same four keys, so a
	 * repeated submit sends the latest values.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia);
		app = (BaseAplication) getApplication();
		// This id is both displayed and sent to the server; it is null if the caller omitted the
		// extra.
		order_id = getIntent().getStringExtra("order_id");
		back_img = (ImageView) findViewById(R.id.back_img);
		dingdanhao_tv = (TextView) findViewById(R.id.dingdanhao_tv);
		jiage_tv = (TextView) findViewById(R.id.jiage_tv);
		ratingone = (RatingBar) findViewById(R.id.ratingone);
		pingjia_ed = (EditText) findViewById(R.id.pingjia_ed);
		pingjia_btn = (Button) findViewById(R.id.pingjia_btn);
		dingdanhao_tv.setText(order_id);
		// If the "price" extra is missing, string concatenation shows "null元".
		jiage_tv.setText(getIntent().getStringExtra("price") + "元");
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pingjia_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A rating below 1 means no star was chosen: 0.0 shows the toast, while 1.0 or
				// more submits.
				if (ratingone.getRating() < 1) {
					Toast.makeText(PingjiaActivity.this, "请选择星级", Toast.LENGTH_SHORT).show();
				} else {
					new pingjiaTask().execute();
				}
			}
		});
	}

	class pingjiaTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
			// Parameters are gathered here because this runs on the UI thread, where the views may
			// be read.
			map.put("order_id", order_id);
			// The phone number held by the application object, set by the login screen, identifies
			// the customer.
			map.put("customer_id", app.getTel());
			// The cast truncates fractional ratings, so 3.5 stars is sent as "3".
			map.put("stars", String.valueOf((int) ratingone.getRating()));
			map.put("comment", pingjia_ed.getText().toString().trim());
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = Network.post(URL_PINGJIA, map);
			Log.e("评价：", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			// A null reply from Network.post is treated as a connection failure, and the screen
			// stays open.
			if (result == null) {
				Toast.makeText(PingjiaActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				if (new JSONObject(result).getBoolean("result")) {
					Toast.makeText(PingjiaActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(PingjiaActivity.this, "评价失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
