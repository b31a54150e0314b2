/*
 * Shows two lists of staff entries fetched from a server for the current customer, split by each
 * entry's is_busy flag. onCreateView builds both XListViews, their adapters and the image loader,
 * but only when a network is available. Each time the fragment becomes visible, onHiddenChanged
 * reads tel, service id and merchant code from the application object and starts ayiTask. ayiTask
 * posts a form to URL_AYILIST, parses the JSON reply, refills list_Ayi and list_Ayi_yueman, and
 * notifies both adapters. Tapping a row opens a detail activity with that row's telphone and
 * finishes the host activity.
 */
package com.example.bangnifuwu.fragment.ayi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.BaseFragment;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.dingdan.FuwurenyuanActivity;
import com.example.bangnifuwu.dingdan.Fuwurenyuan_ymActivity;
import com.example.bangnifuwu.view.XListView;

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

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_my_ayiActivity extends BaseFragment {
	/**
	 * my_ayi_list shows entries whose is_busy is "0" and my_ayi_list_yueman shows those whose
	 * is_busy is "1"; both stay null when onCreateView found no network.
	 */
	private XListView my_ayi_list, my_ayi_list_yueman;
	/**
	 * Each row map holds the keys image, name, origin_place_province, years_old, orders_num,
	 * class_id, telphone and is_busy, filled only in onPostExecute.
	 */
	private List<Map<String, String>> list_Ayi;
	private MyAdapter adapter;
	private MyAdapter_yueman adapter_yueman;
	private List<Map<String, String>> list_Ayi_yueman;

	private TextView my_weiyueman, my_yueman;
	private Intent intent;
	private String tel;
	private String merchant_code;
	/**
	 * The request parameters, reused by every task run; each run overwrites the same six keys, and
	 * the row maps built in onPostExecute are separate local maps, so they never touch this one.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String service_id;
	private BaseAplication app;

	private static final String URL_AYILIST = "http://203.0.113.10/bangni/order/servicestafflist";

	/**
	 * Created in onCreateView; it shows worker_off when an image fails to load.
	 */
	private FinalBitmap bitmap;

	/**
	 * This is the only place that starts ayiTask, so both lists stay empty until the fragment has
	 * been hidden and shown again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			app = (BaseAplication) getActivity().getApplication();
			tel = app.getTel();
			service_id = app.getSi_id();
			merchant_code = app.getMerchant_code();
			// A null adapter means onCreateView ran without a network, so the lists and views are
			// null and onPostExecute would throw a NullPointerException; an empty tel also skips
			// the load.
			if (!TextUtils.isEmpty(tel) && adapter != null) {// 无网络时没有初始化
				new ayiTask().execute();
			}
		}

	}

	/**
	 * Only the inflation always runs; without a network every view, list and adapter field stays
	 * null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_fragment_my_ayi, container, false);
		if (Network.isNetworkAvailable(mActivity)) {

			list_Ayi = new ArrayList<Map<String, String>>();
			list_Ayi_yueman = new ArrayList<Map<String, String>>();
			my_weiyueman = (TextView) rootView.findViewById(R.id.my_weiyueman);
			my_yueman = (TextView) rootView.findViewById(R.id.my_yueman);
			my_ayi_list = (XListView) rootView.findViewById(R.id.my_ayi_list);
			my_ayi_list_yueman = (XListView) rootView.findViewById(R.id.my_ayi_list_yueman);

			adapter = new MyAdapter();
			my_ayi_list.setAdapter(adapter);

			adapter_yueman = new MyAdapter_yueman();
			my_ayi_list_yueman.setAdapter(adapter_yueman);

			bitmap = FinalBitmap.create(mActivity);
			bitmap.configLoadfailImage(R.drawable.worker_off);

			// The network is checked again at click time, and position indexes list_Ayi_yueman
			// directly, matching the order in which onPostExecute added the rows.
			my_ayi_list_yueman.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (Network.isNetworkAvailable(mActivity)) {
						intent = new Intent(getActivity(), Fuwurenyuan_ymActivity.class);
						intent.putExtra("telphone", list_Ayi_yueman.get(position).get("telphone"));
						startActivity(intent);
						mActivity.finish();
					} else {
						Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
					}

				}
			});

			my_ayi_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (Network.isNetworkAvailable(mActivity)) {
						intent = new Intent(getActivity(), FuwurenyuanActivity.class);
						intent.putExtra("telphone", list_Ayi.get(position).get("telphone"));
						startActivity(intent);
						mActivity.finish();
					} else {
						Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
					}

				}
			});

		} else {
			Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}

		return rootView;
	}

	/**
	 * A null result from doInBackground means no usable reply; the dialog opened in onPreExecute
	 * is closed in onPostExecute whatever the outcome.
	 */
	class ayiTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {

			String result = null;

			// Values are read from the application object when the task runs, not when it is
			// created.
			map.put("service_date", app.getService_riqi());
			map.put("start_time", app.getTime4());
			map.put("end_time", app.getTime3());
			map.put("service_id", service_id);
			map.put("merchant_code", merchant_code);
			map.put("customer_id", tel);

			try {
				URL url = new URL(URL_AYILIST);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Only a connect timeout of 6 seconds is set; reading the reply has no timeout of
				// its own.
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);// 设置是否要写入参数
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				// The body is already percent-encoded as UTF-8 by getRequestData, so getBytes with
				// the default charset yields the same ASCII bytes.
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();

				// Any status other than 200 leaves result null, which onPostExecute reports as a
				// network problem.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 读数据
					InputStream is = conn.getInputStream();
					// The reply is decoded as GB2312, and readLine drops line breaks, so the lines
					// are joined with no separator.
					BufferedReader br = new BufferedReader(new InputStreamReader(is, "Gb2312"));
					String line;
					StringBuffer buffer = new StringBuffer();
					while ((line = br.readLine()) != null) {
						// 加到缓冲区
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}

				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("我的阿姨列表", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();

			// On failure neither list nor adapter is touched, so earlier rows stay on screen.
			if (result == null) {
				Toast.makeText(mActivity, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
			} else {

				try {
					JSONObject jsonObject = new JSONObject(result);
					// When "result" is false the lists keep their previous rows, but both adapters
					// are still notified below.
					boolean tag = jsonObject.getBoolean("result");
					if (tag) {
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONArray staff = dataObject.getJSONArray("staff");
						// Both lists are cleared only after "data" and "staff" have parsed, so a
						// reply missing them keeps the old rows.
						list_Ayi.clear();
						list_Ayi_yueman.clear();

						for (int i = 0; i < staff.length(); i++) {
							JSONObject json = staff.getJSONObject(i);

							// Only entries with has_order "1" are kept. For example, three entries
							// with (has_order, is_busy) of (1,0), (1,1) and (0,0) give one row in
							// each list, and the third is dropped.
							String has_order = json.getString("has_order");// 我是否约定过

							Map<String, String> map = new HashMap<String, String>();
							if (has_order.equals("1")) {
								String image = json.getString("image").replace("\\", "");
								String name = json.getString("name");
								String origin_place_province = json.getString("origin_place_province");
								String years_old = json.getString("years_old");
								String orders_num = json.getString("orders_num");
								String class_id = json.getString("class_id");
								String telphone = json.getString("telphone");
								String is_busy = json.getString("is_busy");

								map.put("image", image);
								map.put("name", name);
								map.put("origin_place_province", origin_place_province);
								map.put("years_old", years_old);
								map.put("orders_num", orders_num);
								map.put("class_id", class_id);
								map.put("telphone", telphone);
								map.put("is_busy", is_busy);

								// An is_busy value other than "0" or "1" drops the entry. The two
								// headings become visible once any row is added and are never
								// hidden again.
								if (is_busy.equals("0")) {
									list_Ayi.add(map);
									my_weiyueman.setVisibility(View.VISIBLE);
									my_yueman.setVisibility(View.VISIBLE);

								} else if (is_busy.equals("1")) {
									list_Ayi_yueman.add(map);
									my_weiyueman.setVisibility(View.VISIBLE);
									my_yueman.setVisibility(View.VISIBLE);

								}

							}

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				adapter_yueman.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Builds a form body such as "service_id=5&customer_id=138" in HashMap order, with only the
	 * values encoded. The trailing "&" is removed. An empty map makes deleteCharAt throw, which is
	 * caught and an empty buffer is returned. Any exception, such as URLEncoder.encode on a null
	 * value, returns whatever was built so far.
	 */
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	/**
	 * Binds list_Ayi rows to item_ayi views; getItem returns the position rather than the row map.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_Ayi.size();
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
			// A recycled convertView already carries its Viewholder in the tag, so findViewById
			// runs only once per inflated view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_ayi, null, false);
				holder = new Viewholder();
				holder.header_img = (ImageView) convertView.findViewById(R.id.hearder_img);
				holder.name_TView = (TextView) convertView.findViewById(R.id.name_tv);
				holder.shengfen_TView = (TextView) convertView.findViewById(R.id.shengfen_tv);
				holder.age_TView = (TextView) convertView.findViewById(R.id.age_tv);
				holder.jishu_TView = (TextView) convertView.findViewById(R.id.dengji_tv);
				holder.fwcishu_TView = (TextView) convertView.findViewById(R.id.cishu_tv);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			String urlString = list_Ayi.get(position).get("image");
			// FinalBitmap loads the image in the background and puts it into the ImageView; a
			// failed load shows worker_off.
			bitmap.display(holder.header_img, urlString);
			holder.name_TView.setText(list_Ayi.get(position).get("name"));
			holder.shengfen_TView.setText(list_Ayi.get(position).get("origin_place_province"));
			holder.age_TView.setText(list_Ayi.get(position).get("years_old"));
			// class_id is shown in the dengji_tv view.
			holder.jishu_TView.setText(list_Ayi.get(position).get("class_id"));
			holder.fwcishu_TView.setText(list_Ayi.get(position).get("orders_num"));
			return convertView;
		}

		class Viewholder {
			ImageView header_img;
			TextView name_TView;
			TextView shengfen_TView;
			TextView age_TView;
			TextView jishu_TView;
			TextView fwcishu_TView;
		}
	}

	/**
	 * Same binding as MyAdapter, with the same item_ayi layout, but it reads list_Ayi_yueman.
	 */
	class MyAdapter_yueman extends BaseAdapter {

		@Override
		public int getCount() {
			return list_Ayi_yueman.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_ayi, null, false);
				holder = new Viewholder();
				holder.header_img1 = (ImageView) convertView.findViewById(R.id.hearder_img);
				holder.name_TView1 = (TextView) convertView.findViewById(R.id.name_tv);
				holder.shengfen_TView1 = (TextView) convertView.findViewById(R.id.shengfen_tv);
				holder.age_TView1 = (TextView) convertView.findViewById(R.id.age_tv);
				holder.jishu_TView1 = (TextView) convertView.findViewById(R.id.dengji_tv);
				holder.fwcishu_TView1 = (TextView) convertView.findViewById(R.id.cishu_tv);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			String yueman = list_Ayi_yueman.get(position).get("image");
			bitmap.display(holder.header_img1, yueman);
			holder.name_TView1.setText(list_Ayi_yueman.get(position).get("name"));
			holder.shengfen_TView1.setText(list_Ayi_yueman.get(position).get("origin_place_province"));
			holder.age_TView1.setText(list_Ayi_yueman.get(position).get("years_old"));
			holder.jishu_TView1.setText(list_Ayi_yueman.get(position).get("class_id"));
			holder.fwcishu_TView1.setText(list_Ayi_yueman.get(position).get("orders_num"));
			return convertView;
		}

		/**
		 * It has its own holder type, so tags set by this adapter are only ever cast to this
		 * class.
		 */
		class Viewholder {
			ImageView header_img1;
			TextView name_TView1;
			TextView shengfen_TView1;
			TextView age_TView1;
			TextView jishu_TView1;
			TextView fwcishu_TView1;
		}
	}

}
