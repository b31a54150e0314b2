/*
 * Shows the customer's saved addresses in a list and sends the user on to edit one or add one.
 * Each onResume starts an addressTask that POSTs the application object's phone number as
 * customer_id. Its onPostExecute parses the JSON reply into list_item, the shared list that
 * MyAdapter reads for every row. Tapping a row passes that row's fields to
 * My_xiugai_addressctivity as extras, and the add button opens FwdzActivity; both actions close
 * this screen. list_item and adapter are built in onCreate, so they exist before onResume launches
 * the first task.
 */
package com.example.bangnifuwu.my;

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
import com.example.bangnifuwu.dingdan.FwdzActivity;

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

public class My_addressctivity extends BaseActivity {
	private BaseAplication app;
	private ImageView back_img;
	private Button mButton;
	private ListView mListView;
	private Intent intent;
	private BaseAdapter adapter;
	/**
	 * Holds one map per address, keyed province, city, area, detail, telphone and location_no; it
	 * is filled only in addressTask.onPostExecute and read by the click listener and
	 * MyAdapter.getView.
	 */
	public List<Map<String,String>> list_item;
	
	private String tell;
	private String province;
	private String city;
	private String area;
	private String detail;
	private String telphone;
	private static final String URL_ADDRESS="http://203.0.113.10/bangni/order/customeraddresslist";
	/**
	 * Request parameters for addressTask; the same map is reused across runs, so each run
	 * overwrites its single customer_id entry instead of adding one.
	 */
	private Map<String, String> map=new HashMap<String,String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_addressctivity);
		app =(BaseAplication) getApplication();
		back_img=(ImageView) findViewById(R.id.back_img);
		mListView=(ListView) findViewById(R.id.my_address_list);
		mButton=(Button) findViewById(R.id.My_add_btn);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// position indexes list_item directly because the adapter maps each row one-to-one
				// onto an entry.
				intent= new Intent(My_addressctivity.this,My_xiugai_addressctivity.class);
				intent.putExtra("province", list_item.get(position).get("province"));
				intent.putExtra("city", list_item.get(position).get("city"));
				intent.putExtra("area", list_item.get(position).get("area"));
				intent.putExtra("detail", list_item.get(position).get("detail"));
				intent.putExtra("telphone", list_item.get(position).get("telphone"));
				intent.putExtra("location_no", list_item.get(position).get("location_no"));
				Log.e("省：",list_item.get(position).get("province"));	
				Log.e("市：",list_item.get(position).get("city"));	
				Log.e("区：",list_item.get(position).get("area"));	
				Log.e("门牌号：",list_item.get(position).get("detail"));	
				Log.e("电话号：",list_item.get(position).get("telphone"));
				startActivity(intent);
				// Finishing here keeps this list out of the back stack once the editor is open.
				finish();
			
			}
		});
		
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				intent= new Intent(My_addressctivity.this,FwdzActivity.class);
				startActivity(intent);
				finish();
			
			}
		});
		// Must exist before setAdapter, since getCount reads list_item.size() as soon as the
		// ListView is bound.
		list_item=new ArrayList<Map<String,String>>();
		adapter =new MyAdapter();
		mListView.setAdapter(adapter);

		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				finish();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, not only in onCreate, so the request uses whatever phone number
		// the application object holds at that moment.
		tell= app.getTel();
		new addressTask().execute();
	}
	/**
	 * Joins params into a form body in the map's iteration order; for example {"customer_id":"a
	 * b"} becomes "customer_id=a+b", because URLEncoder turns a space into '+'.
	 */
	public static  StringBuffer getRequestData(Map<String, String> params,String encode ){
		StringBuffer stringBuffer =new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey())
				.append("=")
				.append(URLEncoder.encode(entry.getValue(), encode))
				.append("&");
			}
			// Drops the trailing '&'; with an empty map the length is 0, deleteCharAt(-1) throws,
			// and the catch returns the empty buffer.
			stringBuffer.deleteCharAt(stringBuffer.length()-1);
            return stringBuffer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}
	class addressTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Stays null after any exception or a non-200 status, and onPostExecute treats null as
			// a network failure.
			String result=null;
			map.put("customer_id",tell );
			URL url;
			try {
				url = new URL(URL_ADDRESS);

				HttpURLConnection conn=(HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os= conn.getOutputStream();
				// The values were URL-encoded as UTF-8, so the encoded text is pure ASCII and
				// getBytes' default charset does not change it.
				os.write(getRequestData(map,"utf-8").toString().getBytes());
				os.flush();
				os.close();
				if (conn.getResponseCode()==200) {
					InputStream is= conn.getInputStream();
					BufferedReader br=
							new BufferedReader(new InputStreamReader(is,"Gb2312"));

					StringBuffer buffer=new StringBuffer();
					String line;
					while ((line=br.readLine())!=null) {
						// Lines are concatenated without separators, so line breaks in the reply
						// are dropped.
						buffer.append(line);
					}
					result=buffer.toString();
					br.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("qqq", String.valueOf(result));
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result ==null){
				Toast.makeText(My_addressctivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				dismissDialog();
				return;
			}
			try {
				JSONObject jsonObject =new JSONObject(result);
				// getBoolean throws if "result" is missing, which lands in the catch below; when
				// the value is false the old list stays as it was.
				boolean tag = jsonObject.getBoolean("result");
				if (tag) {
					JSONObject json2=jsonObject.getJSONObject("data");
					JSONArray customer_address=json2.getJSONArray("customer_address");
					
					// The list is cleared only after a true result, so a failed refresh keeps the
					// previous addresses; a parse error partway through the loop leaves only the
					// entries added before it.
					list_item.clear();
					for (int i = 0; i < customer_address.length(); i++) {
						JSONObject json=customer_address.getJSONObject(i);
						String province= json.getString("province");
						String city= json.getString("city");
						String area= json.getString("area");
						String detail= json.getString("detail");
						String location_no= json.getString("location_no");
						String telphone= json.getString("telphone");
						Map<String, String > address_map=new HashMap<String, String>();
						address_map.put("province", province);
						address_map.put("city", city);
						address_map.put("area", area);
						address_map.put("detail", detail);
						address_map.put("location_no", location_no);
						address_map.put("telphone", telphone);
						Log.e("省：",province);	
						list_item.add(address_map);
					}
					
		            				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs for every non-null reply, including a false result or a parse error, so the
			// ListView redraws from whatever list_item now holds.
			adapter.notifyDataSetChanged();
			dismissDialog();
		}


	}

	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list_item.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the address map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			// Inflates a row and caches its five TextViews only when no view is recycled; a
			// recycled row reuses the holder in its tag, and every field is set again below so no
			// text from the previous position remains.
			if (convertView==null) {
				convertView=getLayoutInflater().inflate(R.layout.item_dizhi, null, false);
				holder=new Viewholder();
				holder.province_TView=(TextView) convertView.findViewById(R.id.province_tv);
				holder.city_TView=(TextView) convertView.findViewById(R.id.city_tv);
				holder.area_TView=(TextView) convertView.findViewById(R.id.area_tv);
				holder.detail_TView=(TextView) convertView.findViewById(R.id.detail_tv);
				holder.telphone_TView=(TextView) convertView.findViewById(R.id.add_Phone_tv);
				convertView.setTag(holder);
			}else{
				holder=(Viewholder) convertView.getTag();
			}
			holder.province_TView.setText(list_item.get(position).get("province"));
			holder.city_TView.setText(list_item.get(position).get("city"));
			holder.area_TView.setText(list_item.get(position).get("area"));
			holder.detail_TView.setText(list_item.get(position).get("detail"));
			holder.telphone_TView.setText(list_item.get(position).get("telphone"));
			return convertView;
		}
	 class Viewholder{
		 TextView province_TView;
		 TextView city_TView;
		 TextView area_TView;
		 TextView detail_TView;
		 TextView telphone_TView;
	 }
	}
}
