/*
 * Builds the home screen, but only if a network is available when the view is created; otherwise
 * it just shows a toast and returns the inflated layout unwired. With a network, it wires six
 * service icons, a phone icon, a city picker and a three-button banner pager, then starts
 * shouyeTask. That task POSTs to the home endpoint and parses the JSON "data" object into
 * mImageViews, list_si_id and city_List. Once parsing finishes it attaches the pager adapter and
 * starts MyThread, whose messages move the pager through the main-thread handler. The service
 * icons depend on list_si_id being filled first. The city popup and the banner tap both read
 * city_List.
 */
package com.example.bangnifuwu.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.BaseFragment;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.activity.JianzhiActivity;
import com.example.bangnifuwu.dingdan.Dingdan_xiangqingActivity;
import com.example.bangnifuwu.my.ChongzhiActivity;
import com.example.bangnifuwu.my.LogoActivity;
import com.example.bangnifuwu.tools.SharedPrefrensTools;
import com.example.bangnifuwu.view.MyViewPager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShouyeFragment extends BaseFragment {

	private MyViewPager vPager;
	private RadioGroup rGroup;
	private BaseAplication app;
	private MyAdapter adapter;
	private List<ImageView> mImageViews;
	private String URL_SHOUYE = "http://203.0.113.10/bangni/customer/index";
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Index of the banner page last selected, written by onPageSelected and read by the single-tap
	 * listener to choose where a tap goes.
	 */
	private int item = 0;
	/**
	 * list_si_id holds one map per server service entry, in server order; mListener maps each icon
	 * to a fixed index 0..5 in it.
	 */
	public List<Map<String, String>> list, list_si_id;
	private ImageView peiyi_img, shzs_img, hulishi_img, ptjy_img, kfll_img,
			srsz_img;
	private FinalBitmap bitmap;
	private Intent intent;
	private ImageView phone_img;
	private PopupWindow pWindow;
	private TextView city_tv;
	private BaseAdapter city_adapter;
	private List<Map<String, String>> city_List;
	private String loginTel;
	private MyThread thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_shouye, container,
				false);
		// All wiring sits inside this branch, so with no network the listeners, the task and the
		// rotation thread are never created, and onDestroyView finds thread still null.
		if (Network.isNetworkAvailable(mActivity)) {
		app = (BaseAplication) getActivity().getApplication();
		city_adapter = new citylist_Adapter();
		city_tv = (TextView) rootview.findViewById(R.id.city_tv);
		city_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow();

			}
		});
		city_List = new ArrayList<Map<String, String>>();
		bitmap = FinalBitmap.create(getActivity());
		phone_img = (ImageView) rootview.findViewById(R.id.phone_img);
		list= new ArrayList<Map<String, String>>();
		list_si_id = new ArrayList<Map<String, String>>();
		peiyi_img = (ImageView) rootview.findViewById(R.id.peiyi_img);
		shzs_img = (ImageView) rootview.findViewById(R.id.shzs_img);
		hulishi_img = (ImageView) rootview.findViewById(R.id.hulishi_img);
		ptjy_img = (ImageView) rootview.findViewById(R.id.ptjy_img);
		kfll_img = (ImageView) rootview.findViewById(R.id.kfll_img);
		srsz_img = (ImageView) rootview.findViewById(R.id.srsz_img);
		peiyi_img.setOnClickListener(mListener);
		shzs_img.setOnClickListener(mListener);
		hulishi_img.setOnClickListener(mListener);
		ptjy_img.setOnClickListener(mListener);
		kfll_img.setOnClickListener(mListener);
		srsz_img.setOnClickListener(mListener);
		phone_img.setOnClickListener(mListener);
		vPager = (MyViewPager) rootview.findViewById(R.id.vpTuijian);
		rGroup = (RadioGroup) rootview.findViewById(R.id.rGrouptuijian);
		mImageViews = new ArrayList<ImageView>();
		// The task's results are delivered on the main thread after onCreateView returns, so the
		// pager and radio listeners below are already set before any page exists.
		new shouyeTask().execute();
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions above 2 leave the radio group unchanged but are still recorded in
				// item.
				item = position;
				switch (position) {
				case 0:

					rGroup.check(R.id.lunbo_rb1);

					break;
				case 1:

					rGroup.check(R.id.lunbo_rb2);

					break;
				case 2:

					rGroup.check(R.id.lunbo_rb3);

					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		vPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				// The login value is re-read on every tap, so a login or logout elsewhere takes
				// effect without recreating the fragment. Taps on page 0 do nothing; on page 1 an
				// empty value opens LogoActivity, otherwise ChongzhiActivity.
				loginTel = SharedPrefrensTools.getString(mActivity, "IS_Login", "");
				if(item==1){
				if(TextUtils.isEmpty(loginTel)){
					intent = new Intent(mActivity, LogoActivity.class);
					startActivity(intent);
				}else{
					intent = new Intent(mActivity, ChongzhiActivity.class);
					startActivity(intent);
				}
				}
				if(item==2){
					intent = new Intent(mActivity, JianzhiActivity.class);
					// Passes the first city in the server's list, or none when it sent none.
					intent.putExtra("city", city_List.isEmpty() ? null : city_List.get(0).get("city"));
					startActivity(intent);
				}
			}

		});

		// This listener and onPageSelected call each other, but the loop stops because checking
		// the already-checked button or selecting the current page sends no further notification.
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.lunbo_rb1:
					vPager.setCurrentItem(0);
					break;
				case R.id.lunbo_rb2:
					vPager.setCurrentItem(1);
					break;
				case R.id.lunbo_rb3:
					vPager.setCurrentItem(2);
					break;
				}

			}
		});
		}else{
			Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		return rootview;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 页面没有了：停止轮播
		if (thread != null) {
			thread.interrupt();
		}
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The phone icon works without data, but every service icon needs all six ids; for
			// example, if the server sent four services, all six icons show the toast, not just
			// the last two.
			if (v.getId() != R.id.phone_img && list_si_id.size() < 6) {
				// 首页数据没有加载，还没有服务编号
				Toast.makeText(mActivity, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				return;
			}
			switch (v.getId()) {
			case R.id.phone_img:
				// ACTION_CALL places the call directly instead of opening the dialer, so it
				// depends on the app holding the call permission.
				intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:010-55501234"));
				startActivity(intent);
				break;
			case R.id.shzs_img:
				// Network is checked again on each tap because the connection may have dropped
				// after the home data loaded.
				if(Network.isNetworkAvailable(mActivity)){
				intent = new Intent(mActivity, Dingdan_xiangqingActivity.class);
				intent.putExtra("si_id", list_si_id.get(0).get("si_id"));
				String service_id = list_si_id.get(0).get("si_id");
				// The id is also stored on the application object for later screens; the cases use
				// indexes shzs 0, hulishi 1, peiyi 2, ptjy 3, kfll 4, srsz 5, which differs from
				// the order the listeners were registered.
				app.setService_id(service_id);
				Log.e("service_id", service_id);
				startActivity(intent);
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.hulishi_img:
				if(Network.isNetworkAvailable(mActivity)){
				intent = new Intent(mActivity, Dingdan_xiangqingActivity.class);
				intent.putExtra("si_id", list_si_id.get(1).get("si_id"));
				app.setService_id(list_si_id.get(1).get("si_id"));
				startActivity(intent);
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.peiyi_img:
				if(Network.isNetworkAvailable(mActivity)){
				intent = new Intent(mActivity, Dingdan_xiangqingActivity.class);
				intent.putExtra("si_id", list_si_id.get(2).get("si_id"));
				app.setService_id(list_si_id.get(2).get("si_id"));
				startActivity(intent);
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.ptjy_img:
				if(Network.isNetworkAvailable(mActivity)){
				intent = new Intent(mActivity, Dingdan_xiangqingActivity.class);
				intent.putExtra("si_id", list_si_id.get(3).get("si_id"));
				app.setService_id(list_si_id.get(3).get("si_id"));
				startActivity(intent);
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.kfll_img:
				if(Network.isNetworkAvailable(mActivity)){
				intent = new Intent(mActivity, Dingdan_xiangqingActivity.class);
				intent.putExtra("si_id", list_si_id.get(4).get("si_id"));
				app.setService_id(list_si_id.get(4).get("si_id"));
				startActivity(intent);
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.srsz_img:
				if(Network.isNetworkAvailable(mActivity)){
				intent = new Intent(mActivity, Dingdan_xiangqingActivity.class);
				intent.putExtra("si_id", list_si_id.get(5).get("si_id"));
				app.setService_id(list_si_id.get(5).get("si_id"));
				startActivity(intent);
				}else{
					Toast.makeText(mActivity, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;

			}
		}
	};

	/**
	 * Created on the main thread, so setCurrentItem runs there while MyThread only posts messages
	 * carrying the page index in arg1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int position = msg.arg1;
			Log.e("", "position" + position);
			// With fewer than three banners, ViewPager clamps an index beyond the last page to the
			// last page.
			vPager.setCurrentItem(position);
		}

	};

	/**
	 * Each ImageView is its own page key, so isViewFromObject compares identity. A view is added
	 * on instantiate and removed on destroy, so it is never in the container twice. The count
	 * follows mImageViews, which is complete before this adapter is created.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mImageViews.get(position));

			return mImageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageViews.get(position));
		}

	}

	// Advances the banner through pages 0..2 every two seconds
	class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Sends 0, 1, 2, 0, … with each message sent after a 2-second sleep, so the first move
			// happens 2 seconds after start. It ends when interrupted (onDestroyView).
			int index = 0;
			while (true) {
				// The wrap happens before sending, so every message carries 0, 1 or 2.
				if (index > 2) {
					index = 0;

				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.arg1 = index;
				handler.sendMessage(msg);
				index++;
			}

		}
	}

	/**
	 * Reads city_List live, so rows reflect whatever the task has added by the time the list is
	 * drawn; getItem returns the position rather than the map.
	 */
	class citylist_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return city_List.size();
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
			Viewholder viewholder = null;
			// A recycled row keeps its TextView in the tag, so inflation and lookup happen once
			// per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_popview, null);
				viewholder = new Viewholder();
				viewholder.cities_View = (TextView) convertView
						.findViewById(R.id.city_1);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			viewholder.cities_View.setText(city_List.get(position).get("city"));
			return convertView;
		}

		class Viewholder {
			private TextView cities_View;

		}
	}

	class shouyeTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog opened here is dismissed first thing in onPostExecute, on both the
			// success and the failure path.
			showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				URL url = new URL(URL_SHOUYE);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Only the connect wait is bounded at six seconds; no read timeout is set.
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// The output stream is opened and closed with nothing written, so the POST is sent
				// with an empty body.
				OutputStream os = conn.getOutputStream();
				os.flush();
				os.close();
				int code = conn.getResponseCode();
				// Any status other than 200, like any exception below, leaves result null, which
				// onPostExecute reports as a network problem.
				if (code == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "Gb2312"));
					String line = null;
					StringBuffer buffer = new StringBuffer();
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
			Log.e("首页", "" + result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				Toast.makeText(mActivity, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();

			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// When "result" is false nothing is filled, but the city adapter is still
					// notified below.
					boolean tag = jsonObject.getBoolean("result");
					if (tag) {
						JSONObject dataObject = jsonObject
								.getJSONObject("data");
						JSONArray banner_array = dataObject
								.getJSONArray("banner");
						for (int i = 0; i < banner_array.length(); i++) {
							JSONObject json = banner_array.getJSONObject(i);
							String imageurl = json.getString("image");
							// The value is discarded, but getString throws if "url" is missing,
							// which aborts all remaining parsing, including services and cities.
							json.getString("url");
							if (i == 0) {
								Log.e(imageurl, imageurl);
								ImageView images1 = new ImageView(mActivity);
								images1.setScaleType(ImageView.ScaleType.FIT_XY);
								bitmap.display(images1, imageurl);
								mImageViews.add(images1);

							} else if (i == 1) {
								Log.e(imageurl, imageurl);
								ImageView images2 = new ImageView(mActivity);
								images2.setScaleType(ImageView.ScaleType.FIT_XY);
								bitmap.display(images2, imageurl);
								mImageViews.add(images2);

							} else {
								Log.e(imageurl, imageurl);
								ImageView images3 = new ImageView(mActivity);
								images3.setScaleType(ImageView.ScaleType.FIT_XY);
								bitmap.display(images3, imageurl);
								mImageViews.add(images3);
							}

						}
						// The pager gets its adapter only here, after every banner view is in
						// mImageViews.
						adapter = new MyAdapter();
						vPager.setAdapter(adapter);
						// Rotation starts only after the banner data has arrived; onDestroyView stops it.
						thread = new MyThread();
						thread.start();
						 // Banners are already attached and rotating at this point, so a parse
						 // failure in services or cities leaves the banner working and those lists
						 // partly filled.
						 JSONArray service_array =
								 dataObject.getJSONArray("service_info");
								
								 for (int i = 0; i < service_array.length(); i++) {
									 JSONObject json =
											 service_array.getJSONObject(i);
									 
										Map<String, String> si_idMap = new HashMap<String, String>();
										String si_id = json.getString("si_id");
										si_idMap.put("si_id", si_id);
										list_si_id.add(si_idMap);
			
								 }
						JSONArray city_array = dataObject.getJSONArray("city");
						for (int i = 0; i < city_array.length(); i++) {
							JSONObject json = city_array.getJSONObject(i);
							Map<String, String> city_map = new HashMap<String, String>();
							String city = json.getString("city");
							city_map.put("city", city);
							city_List.add(city_map);

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after a parse failure; city_adapter may by now be the adapter that
				// showPopupWindow created if the popup was opened before data arrived.
				city_adapter.notifyDataSetChanged();

			}
		}

	}

	/**
	 * Builds a new popup and a new adapter on every tap, replacing the city_adapter field. It is
	 * focusable with a background drawable, so touching outside it or pressing back dismisses it.
	 */
	private void showPopupWindow() {
		View cityView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_popu_window, null);
		pWindow = new PopupWindow(cityView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pWindow.setBackgroundDrawable(new BitmapDrawable());
		ListView pop_Window = (ListView) cityView.findViewById(R.id.pop_Window);
		city_adapter = new citylist_Adapter();
		pop_Window.setAdapter(city_adapter);
		pop_Window.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pWindow.dismiss();
				String city = city_List.get(position).get("city");
				city_tv.setText(city_List.get(position).get("city"));
				// The chosen city goes to the label and the application object, while the banner
				// tap still passes the first entry of city_List.
				app.setCity(city);

			}
		});

		int[] location = new int[2];
		city_tv.getLocationOnScreen(location);
		// getHeight() returns the WRAP_CONTENT value of -2 given to the constructor, so the popup
		// appears at the label's screen x and its y plus 112 pixels; for example, a label at y 50
		// puts the popup at y 162.
		pWindow.showAtLocation(city_tv, Gravity.NO_GRAVITY, location[0],
				location[1] - pWindow.getHeight() + 110);
	}
}
