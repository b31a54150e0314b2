/*
 * Lets the customer pick a coupon for the service whose id arrives in the mSi_id intent extra.
 * onCreate wires the views and starts youhuiquanTask once; the task posts si_id and the customer
 * id from the application object, turns the customer_coupon array of the JSON reply into one map
 * per coupon in list, and refreshes MyAdapter. Tapping a row stores that coupon's code in the
 * application object and shows its amount in youhuima_Ed; the confirm button then copies that text
 * as the discount amount, marks a coupon as added and closes the screen. The back image closes
 * without setting the coupon flag.
 */
package com.example.bangnifuwu.dingdan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouhuiquanActivity extends BaseActivity{
	private ListView mListView;
	private MyAdapter adapter;
	private ImageView back_img;
	private BaseAplication app;
	private Button queding_btn;
	/**
	 * Request form fields; replaced with a fresh map in onPreExecute before each run.
	 */
	private Map<String, String> map;
	private static final String URL_YOUHUIQUAN="http://203.0.113.10/bangni/order/customercoupon";
	/**
	 * One map per coupon, keyed by the JSON field names; row clicks index into it by position,
	 * which matches the adapter's order.
	 */
	private List<Map<String, String>> list;
	private TextView youhuima_Ed;
	private Intent it;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuiquan);
		list = new ArrayList<Map<String,String>>();
		it = getIntent();
		app = (BaseAplication) getApplication();

		queding_btn = (Button) findViewById(R.id.queding_btn);
		
		queding_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tianjia();
			}
		});
		
		youhuima_Ed = (TextView) findViewById(R.id.youhuima_Ed);

		mListView = (ListView) findViewById(R.id.Youhuiquan_list);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);

		//优惠券点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code goes to the application object at once, but the amount only sits in the
				// text view until the confirm button reads it back.
				String code = list.get(position).get("coupon_code");
				app.setYouhuima(code);
				String manzhi = list.get(position).get("amount");
				youhuima_Ed.setText(manzhi);
			}
		});

		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new youhuiquanTask().execute();
	}

	/**
	 * Sets the coupon flag and amount whether or not a row was tapped; with no tap the amount
	 * saved is whatever youhuima_Ed already holds, trimmed, which may be empty.
	 */
	public void tianjia(){
		app.setYouhui(true);//添加了优惠券
		String manzhi = youhuima_Ed.getText().toString().trim();
		app.setYouhuijine(manzhi);
		finish();
	}
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_youhuiquan, null,false);
				holder = new Viewholder();
				holder.mianzhi_tv = (TextView) convertView.findViewById(R.id.mianzhi_tv);
				holder.leixing_tv = (TextView) convertView.findViewById(R.id.leixing_tv);
				holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				holder.shuliang_tv = (TextView) convertView.findViewById(R.id.shuliang_tv);
				convertView.setTag(holder);
			}else{
				holder = (Viewholder) convertView.getTag();
			}
			Map<String, String> map = list.get(position);
			holder.mianzhi_tv.setText(map.get("amount"));
			holder.time_tv.setText(map.get("expiry_date"));
			holder.leixing_tv.setText(map.get("coupon_name"));
			holder.shuliang_tv.setText(map.get("coupon_quantity"));
			return convertView;
		}

		class Viewholder{
			TextView mianzhi_tv,time_tv,leixing_tv,shuliang_tv;
		}
	}

	/**
	 * Encodes the map as key=value pairs with values encoded in the given charset, joined by &,
	 * and the trailing & removed; an empty map makes deleteCharAt throw, which is caught and
	 * yields an empty body.
	 */
	public static StringBuffer getRequestData(Map<String, String> params,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
				.append(URLEncoder.encode(entry.getValue(), encode))
				.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			return stringBuffer;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	class youhuiquanTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
			// Created on the main thread before doInBackground fills it, so each run sends only
			// the two fields set there.
			map = new HashMap<String, String>();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// The service id comes from the intent that opened this screen.
			String mSi_id = it.getStringExtra("mSi_id");
			map.put("si_id", mSi_id);
			map.put("customer_id", app.getTel());
			try {
				URL url = new URL(URL_YOUHUIQUAN);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				// Only a 200 reply is read, decoded as GB2312; other codes or any exception leave
				// result null, and onPostExecute then shows the network toast and returns.
				if(conn.getResponseCode() == 200){
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is,"Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line;
					while((line=br.readLine()) != null){
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(result != null){
				Log.e("优惠券", result);
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				Toast.makeText(YouhuiquanActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean tag = jsonObject.getBoolean("result");
				if(tag){
					JSONObject data = jsonObject.getJSONObject("data");
					JSONArray customer_coupon = data.getJSONArray("customer_coupon");
					
					// Rows are appended without clearing list; this task is started only from
					// onCreate, so each screen instance loads once.
					for(int i=0;i<customer_coupon.length();i++){
						Map<String, String> coupon = new HashMap<String, String>();
						JSONObject couponObj = customer_coupon.getJSONObject(i);
						coupon.put("coupon_code", couponObj.getString("coupon_code"));
						coupon.put("coupon_name", couponObj.getString("coupon_name"));
						coupon.put("amount", couponObj.getString("amount"));
						coupon.put("expiry_date", couponObj.getString("expiry_date"));
						coupon.put("customer_id", couponObj.getString("customer_id"));
						coupon.put("coupon_quantity", couponObj.getString("coupon_quantity"));
						list.add(coupon);
					}
					adapter.notifyDataSetChanged();
				}else{
					// A reply whose result field is false shows a failure toast and leaves the
					// list as it was.
					Toast.makeText(YouhuiquanActivity.this, "信息获取失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
