/*
 * Shows one service worker and lets the customer act on them: onCreate reads the "telphone" extra
 * and, with a network, starts aiyiTask. aiyiTask posts the order context held in the
 * BaseAplication plus that phone number, then fills the profile views, the star rating and the "my
 * ayi" toggle. The click listener either opens the rating details, starts wdayiTask to flip the
 * "my ayi" mark on the server, or stores the chosen worker in the application and closes. Both
 * tasks share the map field and the request-building helper.
 */
package com.example.bangnifuwu.dingdan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
  *   服务人员（评价，我的阿姨，名字，身份，工龄，服务次数）
 */
public class FuwurenyuanActivity extends BaseActivity {
	/**
	 * Shared application object; it supplies the request fields and receives the chosen worker's
	 * name and phone.
	 */
	private BaseAplication app;
	private FinalBitmap bitmap;
	private Intent intent;
	private String tel;

	private ImageView  back_img;//返回
	private ImageView hearder_img;//头像
	private TextView name_tv;// 姓名
	private TextView shengfen_tv;//所属省
	private TextView ry_shi_tv;//所属市
	private TextView dianhauhao_tv;//电话
	private TextView service_cishu_tv;//服务次数
	private TextView jieshao_ayi_tv;//个人经历
	private TextView age_tv;//工龄
	private TextView grade_tv;// 等级
	private TextView service_tv;//服务次数
	private TextView zhiwei1_tv;//职位
	

	
	private Button mButton;//选择该服务人员
	private ImageView start_img;//评价星级
	private ImageView My_ayi_Img;//设置我的阿姨   
	private RelativeLayout pingjia_layout;//评价
	/**
	 * Mirrors the selected state of My_ayi_Img. It is set from has_order after loading and flipped
	 * only after the server confirms a toggle.
	 */
	private boolean shezhiayi = false;// 我的阿姨的初始状态
	/**
	 * Stays "" until aiyiTask succeeds, so a click before that stores empty strings in the
	 * application.
	 */
	private String staff_telphone="";// 电话号码
	private String staff_name = "";// 姓名
	private String URL_AYI = "http://203.0.113.1/bangni/order/servicestaffordered";
	private String URL_MY_AYI = "http://203.0.113.1/bangni/order/setserviceforme";
	/**
	 * Never cleared, so a wdayiTask request also carries the service_date, service_id and
	 * service_time keys left by aiyiTask.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private RatingBar ratingone;// 评价星星图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwurenyuan);

		// 当前网络可用；
		if (Network.isNetworkAvailable(getBaseContext())) {

			app = (BaseAplication) getApplication();
			hearder_img = (ImageView) findViewById(R.id.hearder_img);
			name_tv = (TextView) findViewById(R.id.ry_name_tv);
			shengfen_tv = (TextView) findViewById(R.id.ry_shengfen_tv);
			ry_shi_tv = (TextView) findViewById(R.id.ry_shi_tv);
			age_tv = (TextView) findViewById(R.id.ry_age_tv);
			grade_tv = (TextView) findViewById(R.id.dengji1_tv);
			service_tv = (TextView) findViewById(R.id.ry_service_cishu_tv);
			dianhauhao_tv = (TextView) findViewById(R.id.dianhauhao_tv);
			zhiwei1_tv = (TextView) findViewById(R.id.zhiwei1_tv);
			jieshao_ayi_tv = (TextView) findViewById(R.id.jieshao_ayi_tv);

			mButton = (Button) findViewById(R.id.my_renyuan);
			My_ayi_Img = (ImageView) findViewById(R.id.My_ayi_Img);
			pingjia_layout=(RelativeLayout)findViewById(R.id.pingjia_layout);
			ratingone = (RatingBar) findViewById(R.id.ratingone);

			// mListener is a field initializer, so it already exists when onCreate runs, even
			// though it is declared further down.
			My_ayi_Img.setOnClickListener(mListener);
			mButton.setOnClickListener(mListener);
			pingjia_layout.setOnClickListener(mListener);
			
			intent = getIntent();
			// Used as staff_telphone in both requests; the phone number returned by the server is
			// kept separately in staff_telphone.
			tel = intent.getStringExtra("telphone");
			bitmap = FinalBitmap.create(this);
			bitmap.configLoadfailImage(R.drawable.worker_on);
			new aiyiTask().execute();

			back_img = (ImageView) findViewById(R.id.back_img);
			back_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FuwurenyuanActivity.this.finish();
				}
			});

		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 员工信息的异步任务
	 */

	class aiyiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			FuwurenyuanActivity.this.showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			InputStream is = null;
			String result = null;
			//将值放入map集合向服务器提交
			map.put("service_date", app.getTime1());
			map.put("service_id", app.getService_id());
			map.put("staff_telphone", tel);
			map.put("customer_id", app.getTel());
			map.put("service_time", app.getService_time());
			Log.e("service_date", app.getTime1());
			Log.e("service_id", app.getService_id());
			Log.e("staff_telphone", tel);
			Log.e("customer_id", app.getTel());
			Log.e("service_time", app.getService_time());
			try {
				URL url = new URL(URL_AYI);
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
				// Any other status leaves result null, and onPostExecute then shows the network
				// toast.
				if (conn.getResponseCode() == 200) {
					is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = null;
					while ((line = br.readLine()) != null) {
						buffer.append(line);
					}
					result = buffer.toString();
					Log.e("", result);
					br.close();
				}
				conn.disconnect();

			} catch (Exception e) {

				e.printStackTrace();
			}
			Log.e("阿姨信息", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			FuwurenyuanActivity.this.dismissDialog();
			if (result == null) {
				Toast.makeText(FuwurenyuanActivity.this, "请检查您的网络连接。。",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// When "result" is false, nothing is filled in and has_order is never read.
					boolean tag = jsonObject.getBoolean("result");
					if (tag) {
						JSONObject json = jsonObject.getJSONObject("data");

						JSONObject staffinfo = json.getJSONObject("staffinfo");

						// Removes backslashes so escaped URLs like "http:\/\/h\/x.png" become
						// usable.
						String image = staffinfo.getString("image").replace(
								"\\", "");// 头像
						String telphone = staffinfo.getString("telphone");// 电话号码
						String name = staffinfo.getString("name");// 名字
						String class_id = staffinfo.getString("class_id");//等级
						String role_name = staffinfo.getString("role_name");//工作身份
						// The value is discarded, but a missing key still throws. Because all the
						// getString calls run before any setText, a missing key leaves every view
						// unchanged.
						staffinfo.getString("gener");
						String years_old = staffinfo.getString("years_old");//工龄
						String origin_place_province = staffinfo.getString("origin_place_province");//籍贯所在的省份
						String origin_place_city = staffinfo.getString("origin_place_city");//籍贯所在城市
						String skill = staffinfo.getString("skill");//岗位技能

						// Only the exact string "1" marks this worker as the customer's; any other
						// value counts as not.
						String has_order = staffinfo.getString("has_order");// 判断是否是我的阿姨
						String stars = staffinfo.getString("stars");//评价星级
						Log.e("666", staffinfo.getString("has_order"));

						// Kept for the click listener, which passes these to the application and
						// the rating screen.
						staff_name = name;
						staff_telphone = telphone;
						Log.e("评星", stars);
						bitmap.display(hearder_img, image);
						jieshao_ayi_tv.setText(skill);
						name_tv.setText(name);
						shengfen_tv.setText(origin_place_province);
						ry_shi_tv.setText(origin_place_city);
						age_tv.setText(years_old);
						grade_tv.setText(class_id);
						dianhauhao_tv.setText(telphone);
						zhiwei1_tv.setText(role_name);
						// optDouble converts numeric strings like "4.5" and falls back to 0 for an
						// empty or non-numeric value, so the rating never fails parsing.
						ratingone.setRating((float) staffinfo.optDouble("stars", 0));// 空或非数字的评星按0
						

						// 根据是否是我的阿姨设置背景图
						if (has_order.equals("1")) {
							// Sets the initial toggle state that wdayiTask later inverts.
							shezhiayi = true;
							My_ayi_Img.setSelected(true);

						} else {
							shezhiayi = false;
							My_ayi_Img.setSelected(false);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	public static StringBuffer getRequestData(Map<String, String> params,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1); // 删除最后的一个"&"
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pingjia_layout:
				// The rating screen reads the worker's phone from the application, so it is stored
				// before startActivity.
				intent = new Intent(FuwurenyuanActivity.this,Pingjia_xiangqingActivity.class);
				app.setStaff_telphone(staff_telphone);
				Log.e("1111", staff_telphone);
				startActivity(intent);
				break;
			case R.id.My_ayi_Img:
				// Each tap starts a new task; the toggle changes only when a reply confirms it.
				new wdayiTask().execute();
				break;

			case R.id.my_renyuan:// 选择该务人员
				app.setStaff_name(staff_name);
				app.setStaff_telphone(staff_telphone);
				// Marks in the application that a worker was chosen; the name and phone set just
				// above belong to this choice.
				app.setAyiname(true);
				Toast.makeText(FuwurenyuanActivity.this, "您选择了该服务人员",
						Toast.LENGTH_SHORT).show();
				FuwurenyuanActivity.this.finish();
				break;
			}

		}

	};

	/**
	 * 点击我的阿姨收藏电话号码
	 */
	class wdayiTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			FuwurenyuanActivity.this.showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			InputStream is = null;
			String result = null;
			//将值放入map集合向服务器提交
			map.put("customer_id", app.getTel());
			map.put("staff_telphone", tel);
			Log.e("dianhua", app.getTel());
			Log.e("staff_telphone", tel);
			try {
				URL url = new URL(URL_MY_AYI);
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
				// A status other than 200 or an exception leaves result null, so the toggle is
				// left unchanged.
				if (conn.getResponseCode() == 200) {
					is = conn.getInputStream();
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
			Log.e("wwww", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			FuwurenyuanActivity.this.dismissDialog();
			if (result == null) {
				Toast.makeText(FuwurenyuanActivity.this, "请检查您的网络连接。。",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean tag = jsonObject.getBoolean("result");
					if (tag) {
						// Flips the local state only on success, e.g. has_order "1" gives true, a
						// confirmed tap gives false, and the "removed" toast appears.
						shezhiayi = !shezhiayi;
						if (shezhiayi) {
							My_ayi_Img.setSelected(true);
							Toast.makeText(FuwurenyuanActivity.this,
									"已收藏该服务人员到“我的阿姨”中", Toast.LENGTH_SHORT)
									.show();
						} else {
							My_ayi_Img.setSelected(false);
							Toast.makeText(FuwurenyuanActivity.this,
									"已从“我的阿姨”中移除该人员", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
