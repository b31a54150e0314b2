/*
 * Collects one service address. The region comes from MapActivity through BaseAplication, and the
 * house number and phone come from the form; tianjiaTask posts them together with the coordinates.
 * On a true answer it stores the phone and house number in BaseAplication, raises success (which
 * the order page reads in onResume to show and accept the address) and closes.
 */
package com.example.bangnifuwu.dingdan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 添加服务地址：地图定位的地址、门牌号、电话
 */
public class FwdzActivity extends BaseActivity {

	private static final String URL_TIANJIA = "http://203.0.113.10/bangni/order/customeraddaddress";
	private BaseAplication app;
	private ImageView back_img;
	private Button queren_btn;
	private LinearLayout dingdan_map_layout;
	private TextView address_tv;
	private EditText menpai_Address_tv;
	private EditText mobile_et;
	/**
	 * Set only in onResume, so the user must return from the map page with a confirmed location
	 * before submitting.
	 */
	private boolean dingwei = false;// 是否已在地图上选择了地址
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwdz);
		app = (BaseAplication) getApplication();
		back_img = (ImageView) findViewById(R.id.back_img);
		address_tv = (TextView) findViewById(R.id.address_tv);
		menpai_Address_tv = (EditText) findViewById(R.id.menpai_Address_tv);
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		queren_btn = (Button) findViewById(R.id.queren_btn);
		dingdan_map_layout = (LinearLayout) findViewById(R.id.dingdan_map_layout);
		back_img.setOnClickListener(mListener);
		dingdan_map_layout.setOnClickListener(mListener);
		queren_btn.setOnClickListener(mListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// checked is lowered as soon as it is read, so a later resume without a new confirmation
		// keeps the current text and leaves dingwei as it is.
		if (app.isChecked()) {
			dingwei = true;
			address_tv.setText(app.getmCurrentProviceName() + app.getmCurrentCityName() + app.getmCurrentAreaName());
			app.setChecked(false);
		}
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dingdan_map_layout:
				startActivity(new Intent(FwdzActivity.this, MapActivity.class));
				break;
			case R.id.back_img:
				finish();
				break;
			case R.id.queren_btn:
				// Submitting needs all three: a map location, a non-blank house number and a
				// non-blank phone, each checked after trimming.
				if (!dingwei || TextUtils.isEmpty(menpai_Address_tv.getText().toString().trim())
						|| TextUtils.isEmpty(mobile_et.getText().toString().trim())) {
					Toast.makeText(FwdzActivity.this, "信息不完整，请补充完整", Toast.LENGTH_SHORT).show();
				} else {
					new tianjiaTask().execute();
				}
				break;
			default:
				break;
			}
		}
	};

	class tianjiaTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
			// The same map is reused across attempts, but every key is overwritten, so a retry
			// sends fresh values.
			map.put("telphone", mobile_et.getText().toString().trim());
			map.put("province", app.getmCurrentProviceName());
			map.put("city", app.getmCurrentCityName());
			map.put("area", app.getmCurrentAreaName());
			map.put("detail", menpai_Address_tv.getText().toString().trim());
			map.put("customer_id", app.getTel());
			map.put("abscissa", app.getJingdu());
			map.put("ordinate", app.getWeidu());
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = Network.post(URL_TIANJIA, map);
			Log.e("添加地址：", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				Toast.makeText(FwdzActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				if (new JSONObject(result).getBoolean("result")) {
					// The values are read back from map, meaning the trimmed text actually sent,
					// not from the fields again.
					app.setLianxiTel(map.get("telphone"));
					app.setMenpaihao(map.get("detail"));
					// The order page checks this flag before showing the address and before
					// allowing an order.
					app.setSuccess(true);
					Toast.makeText(FwdzActivity.this, "添加地址成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// A false answer shows the same message as an incomplete form and keeps the
					// page open.
					Toast.makeText(FwdzActivity.this, "信息不完整，请补充完整", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
