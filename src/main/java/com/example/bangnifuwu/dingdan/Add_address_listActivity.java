/*
 * Lists the logged-in customer's saved service addresses, fetched from a server over HTTP POST.
 * The list is refreshed every time the screen resumes. Tapping an address copies its fields into
 * the application object, sets a success flag and closes the screen. A long press asks for
 * confirmation and then posts a delete request for that address. The add button opens
 * FwdzActivity. Both background tasks build their form body with getRequestData from the shared
 * map field.
 */
package com.example.bangnifuwu.dingdan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.example.bangnifuwu.Network;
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

public class Add_address_listActivity extends BaseActivity {

	/**
	 * Each row map holds the keys province, city, area, detail, location_no and telphone, filled
	 * by addressTask.
	 */
	public List<Map<String, String>> list_item;
	/**
	 * A single map shared by both tasks, so a key put by one request is still present in the next
	 * one's body.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private BaseAplication app;
	private String tel;
	private static final String URL_ADDRESS = "http://203.0.113.18/bangni/order/customeraddresslist";
	private static final String URL_DELETE = "http://203.0.113.18/bangni/order/customerdeladdress";
	private ListView mListView;
	private Button mButton;
	private BaseAdapter adapter;
	private Intent intent;
	private ImageView back_img;
	/**
	 * Set on long press and read later by deleteTask when it builds the delete request.
	 */
	private String location_no;

	/**
	 * Refetches on every resume, including the first one after onCreate and any return from a
	 * screen opened on top. A missing phone number skips the request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// app is assigned here rather than in onCreate; onResume always runs before the item click
		// handler that uses it.
		app = (BaseAplication) getApplication();
		tel = app.getTel();
		if (!TextUtils.isEmpty(tel)) {
			new addressTask().execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address_list);

		// The views and listeners are set up only when a network is available at creation time.
		if (Network.isNetworkAvailable(getBaseContext())) {
			mListView = (ListView) findViewById(R.id.dizhi_list);
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					location_no = list_item.get(position).get("location_no");
					Dialog dialog =new AlertDialog.Builder(Add_address_listActivity.this)
					.setTitle("确定删除？")
					.setMessage("您确定要删除此信息？")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete request runs in the background while the screen closes
							// right away; its response is not shown.
							new deleteTask().execute();
							Add_address_listActivity.this.finish();
							
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
					dialog.show();
					return true;
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Map<String, String> map = list_item.get(position);
					// These application fields carry the chosen address back to the screen that
					// opened this list.
					app.setmCurrentProviceName(map.get("province"));
					app.setmCurrentCityName(map.get("city"));
					app.setmCurrentAreaName(map.get("area"));
					app.setMenpaihao(map.get("detail"));
					app.setLianxiTel(map.get("telphone"));
					app.setSuccess(true);
					Add_address_listActivity.this.finish();
				}
			});
			// Starts empty, so getCount returns 0 until the first fetch fills it.
			list_item = new ArrayList<Map<String, String>>();
			adapter = new MyAdapter();
			mListView.setAdapter(adapter);

			mButton = (Button) findViewById(R.id.add_btn);
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					intent = new Intent(Add_address_listActivity.this,
							FwdzActivity.class);
					startActivity(intent);
					Add_address_listActivity.this.finish();
				}
			});
			back_img = (ImageView) findViewById(R.id.back_img);
			back_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Add_address_listActivity.this.finish();
				}
			});
			Toast.makeText(getApplicationContext(), "当前有可用网络！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads straight from list_item, so callers must call notifyDataSetChanged after changing that
	 * list.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_item.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Viewholder holder;
			// Inflates a row only when no recycled view is available; the holder kept in the tag
			// avoids repeating the findViewById lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_dizhi,
						null, false);
				holder = new Viewholder();

				holder.province_TView = (TextView) convertView
						.findViewById(R.id.province_tv);
				holder.city_TView = (TextView) convertView
						.findViewById(R.id.city_tv);
				holder.area_TView = (TextView) convertView
						.findViewById(R.id.area_tv);
				holder.detail_TView = (TextView) convertView
						.findViewById(R.id.detail_tv);
				holder.telphone_TView = (TextView) convertView
						.findViewById(R.id.add_Phone_tv);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			holder.province_TView.setText(list_item.get(position)
					.get("province"));
			holder.city_TView.setText(list_item.get(position).get("city"));
			holder.area_TView.setText(list_item.get(position).get("area"));
			holder.detail_TView.setText(list_item.get(position).get("detail"));
			holder.telphone_TView.setText(list_item.get(position).get(
					"telphone"));

			return convertView;
		}

		class Viewholder {
			TextView province_TView, city_TView, area_TView, detail_TView,
					telphone_TView;

		}
	}

	class addressTask extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		};

		protected String doInBackground(Void... params) {
			String result = null;
			// The customer id sent to the server is the logged-in phone number.
			map.put("customer_id", tel);

			try {
				URL url = new URL(URL_ADDRESS);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Only the connection has a 6000 ms limit; no read timeout is set.
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				// Values are URL-encoded as UTF-8, so the resulting body is plain ASCII.
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				// Any status other than 200, or any exception, leaves result null, which
				// onPostExecute reports as a network problem.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = null;
					while ((line = br.readLine()) != null) {
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				Log.e("地址列表", result);
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				Toast.makeText(Add_address_listActivity.this, "请检查您的网络连接。。",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// When "result" is false the list keeps its old rows, and the toast is not
					// shown.
					boolean tag = jsonObject.getBoolean("result");
					if (tag) {
						JSONObject dataObject = jsonObject
								.getJSONObject("data");
						JSONArray customer_address = dataObject
								.getJSONArray("customer_address");
						// Clears the old rows before refilling, so repeated resumes do not
						// duplicate entries.
						list_item.clear();
						for (int i = 0; i < customer_address.length(); i++) {
							JSONObject json = customer_address.getJSONObject(i);
							String province = json.getString("province");
							String city = json.getString("city");
							String area = json.getString("area");
							String detail = json.getString("detail");
							String location_no = json.getString("location_no");
							String telphone = json.getString("telphone");
							// These two values are read and thrown away. A missing key still
							// throws, which ends the loop but keeps the rows already added.
							json.getString("abscissa");
							json.getString("ordinate");
							Map<String, String> address_map = new HashMap<String, String>();
							address_map.put("province", province);
							address_map.put("city", city);
							address_map.put("area", area);
							address_map.put("detail", detail);
							address_map.put("location_no", location_no);
							address_map.put("telphone", telphone);
							list_item.add(address_map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when parsing fails, so the list shows whatever rows list_item holds at
				// that point.
				adapter.notifyDataSetChanged();

			}
		}
	}
	class deleteTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			map.put("customer_id", tel);
			// location_no comes from the most recent long press.
			map.put("location_no", location_no);
			
			try {
				URL url = new URL(URL_DELETE);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = null;
					while ((line = br.readLine()) != null) {
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * Joins the map into key=value pairs separated by &. For example, {customer_id=138…} becomes
	 * "customer_id=138…". An empty map makes deleteCharAt(-1) throw; the exception is caught and
	 * an empty buffer is returned.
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
}
