/*
 * Shows the list of reviews for the staff member whose phone number the application object holds.
 * onCreate sets up the list and back button only when a network is available, and onResume then
 * starts pingjiaTask each time the screen comes forward; without a network app stays null, so no
 * request is made. The task posts the phone number as a form body, reads the JSON reply, rebuilds
 * list_item from its staff_reviews array and tells MyAdapter to redraw. list_item is changed only
 * in onPostExecute on the main thread, and getView reads it once per row.
 */
package com.example.bangnifuwu.dingdan;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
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

public class Pingjia_xiangqingActivity extends BaseActivity {

	private BaseAplication app;
	private ImageView back_img;
	private ListView mListView;
	private BaseAdapter adapter;
	public List<Map<String, String>> list_item;
	private String staff_telphone;
	/**
	 * Form fields for the request, filled in doInBackground; its one key is overwritten on each
	 * reload.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Holds the last review row built in onPostExecute; a new map is made for each review, so rows
	 * in list_item never share one.
	 */
	private Map<String, String> pingjiamap = new HashMap<String, String>();
	private String URL_PINGJIA = "http://203.0.113.10/bangni/order/stafforderreviewshow";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia_xiangqing);
		if(Network.isNetworkAvailable(getBaseContext())){
			app = (BaseAplication) getApplication();
			mListView = (ListView) findViewById(R.id.pign_list);
			list_item = new ArrayList<Map<String, String>>();

			adapter = new MyAdapter();
			mListView.setAdapter(adapter);


			back_img = (ImageView) findViewById(R.id.back_img);
			back_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means each return to this screen reloads the
		// reviews, and staff_telphone is read again each time so a changed value in the
		// application object is picked up.
		if (app != null) {// 无网络时没有初始化
			staff_telphone = app.getStaff_telphone();
			new pingjiaTask().execute();
		}
	}


	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_item.size();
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
				convertView = getLayoutInflater().inflate(R.layout.item_pingjia, null,false);
				holder = new Viewholder();
				holder.mBar = (RatingBar) convertView.findViewById(R.id.ratingone1);
				holder.name_TView = (TextView) convertView.findViewById(R.id.name_tv);
				holder.pingjia_TView = (TextView) convertView.findViewById(R.id.pingjia_dengji_tv);
				holder.time_TView = (TextView) convertView.findViewById(R.id.pingjia_time_tv);
				convertView.setTag(holder);
			}else{
				holder = (Viewholder) convertView.getTag();
			}
			// stars must be a numeric string such as "4.5", since Float.parseFloat throws on
			// anything else; the name field shows the order id.
			String xing = list_item.get(position).get("stars");
			holder.mBar.setRating(Float.parseFloat(xing));
			holder.name_TView.setText(list_item.get(position).get("order_id"));
			holder.pingjia_TView.setText(list_item.get(position).get("comment"));
			holder.time_TView.setText(list_item.get(position).get("review_time"));
			return convertView;
		}

		class Viewholder{
			RatingBar mBar;
			TextView name_TView,pingjia_TView,time_TView;
		}
	}

	/**
	 * Builds a URL-encoded form body: each entry becomes key=value with the value encoded in the
	 * given charset, joined by &, and the trailing & is removed, so {staff_telphone=138} gives
	 * "staff_telphone=138". On an empty map deleteCharAt throws, the exception is caught and the
	 * empty buffer is returned.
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

	class pingjiaTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// Done here so the phone number read in onResume is the one sent.
			map.put("staff_telphone", staff_telphone);
			try {
				URL url = new URL(URL_PINGJIA);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				// The body string becomes bytes in the platform default charset; the values inside
				// are already percent-encoded as UTF-8.
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				// Only a 200 reply is read, as GB2312 text with line breaks dropped; any other
				// code or any exception leaves result null, which onPostExecute reports as a
				// network problem.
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
				Log.e("qqq", result);
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if(result == null){
				Toast.makeText(Pingjia_xiangqingActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean tag = jsonObject.getBoolean("result");
					if(tag){
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray staff_reviews = data.getJSONArray("staff_reviews");
						// Cleared before refilling so repeated onResume loads replace the rows
						// rather than append to them; when result is false this block is skipped
						// and the old rows stay.
						list_item.clear();
						for(int i=0;i<staff_reviews.length();i++){
							JSONObject json = staff_reviews.getJSONObject(i);
							String staff_telphone = json.getString("staff_telphone");
							String review_time = json.getString("review_time");
							String comment = json.getString("comment");
							String stars = json.getString("stars");
							String order_id = json.getString("order_id");
							Log.e("星星", stars);
							pingjiamap = new HashMap<String, String>();
							pingjiamap.put("staff_telphone", staff_telphone);
							pingjiamap.put("review_time", review_time);
							pingjiamap.put("comment", comment);
							pingjiamap.put("stars", stars);
							pingjiamap.put("order_id", order_id);
							list_item.add(pingjiamap);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


}
