/*
 * Shows one service order's details and progress timeline, and lets the customer cancel, pay for
 * or rate it depending on the order's status. onCreate binds the views and click handlers, reads
 * order_id and title from the launching Intent, then starts ddxiangqingTask. That task POSTs the
 * id and, in onPostExecute, fills the text fields, stores id and price in order_list, and switches
 * step marks, timestamps, sections and buttons by order_status. The pay and rate buttons pass on
 * order_list's first entry, so they depend on a detail load having succeeded first. quxiaoddTask
 * sends the same shared map plus the phone number read in onResume, and closes the screen once the
 * server reports success.
 */
package com.example.bangnifuwu.dingdanguanli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KaishiFwActivity extends BaseActivity {
	private Button quxiaodingdan_btn, pingjia_btn, zhifu_btn, dingdanwancheng,
			yiquxiao_btn;
	/**
	 * Form-encoded POST targets: the first returns order_info plus order_history for one order,
	 * the second cancels that order.
	 */
	private static final String URL_DDXQ = "http://203.0.113.18/bangni/order/customerorderinfo", URL_QXDD = "http://203.0.113.18/bangni/order/customerordercancel";
	private Intent it;
	private ImageView back_img, box_img1, box_img2, box_img3, box_img4,
			box_img5, box_img6, box_img7, boxquxiao_img;
	/**
	 * Set from the "order_id" Intent extra in onCreate; becomes null if the launching Intent has
	 * no such extra.
	 */
	private String order_id = "";
	/**
	 * Read from the application object in onResume and sent as customer_id by the cancel request.
	 */
	private String tel;
	private BaseAplication app;
	private LinearLayout fuwushijian_layout;
	private LinearLayout jiage_layout;
	private TextView fuwushijian_tvv;
	private RelativeLayout yxd_Layout,yjd_Layout,fwstart_Layout,fwend_Layout,dzf_Layout,dpj_Layout,ddend_Layout,quxiaoxd_Layout;
	private TextView xiadan_times_tv,jiedan_times_tv,kaishi_times_tv,jieshu_times_tv,daizhifu_times_tv,daipingjia_times_tv,wancheng_times_tv,quxiaoxd_times_tv,quxiaoxd_tv;
	private TextView dingdanhao_tvv, fwtime_tvv, fwaddress_tvv,
			youhuiquan_tvv, fwry_tvv, jiage_tvv;
	/**
	 * Gets one map with order_id and price per successful detail load; the click handlers only
	 * ever read index 0.
	 */
	private List<Map<String, String>> order_list;
	private List<Map<String, String>> xiangxi_list;
	/**
	 * Taken from the "title" Intent extra, default 1; the value 2 lets the pay button skip its
	 * progress check.
	 */
	private int title = 1;
	/**
	 * Status history entries (order_status, date_added, comment, order_id) in server order; the
	 * timeline code reads them from the end backwards.
	 */
	public List<Map<String, String>> list_history;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Request parameters shared by both tasks; each task puts its keys before encoding, so keys
	 * put by an earlier task stay in it.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaishi_fw);
		// Without a network only a toast is shown: no views are bound, no listeners set and no
		// request sent, so the screen is the bare layout.
		if (Network.isNetworkAvailable(getBaseContext())) {
			app = (BaseAplication) getApplication();
			order_list = new ArrayList<Map<String, String>>();
			list_history = new ArrayList<Map<String, String>>();
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
			fuwushijian_layout = (LinearLayout)findViewById(R.id.fuwushijian_layout);
			jiage_layout = (LinearLayout)findViewById(R.id.jiage_layout);
			fuwushijian_tvv = (TextView) findViewById(R.id.fuwushijian_tvv);
			jiage_tvv = (TextView) findViewById(R.id.jiage_tvv);
			yxd_Layout = (RelativeLayout) findViewById(R.id.yxd_Layout);
			yjd_Layout = (RelativeLayout) findViewById(R.id.yjd_Layout);
			fwstart_Layout = (RelativeLayout) findViewById(R.id.fwstart_Layout);
			fwend_Layout = (RelativeLayout) findViewById(R.id.fwend_Layout);
			dzf_Layout = (RelativeLayout) findViewById(R.id.dzf_Layout);
			dpj_Layout = (RelativeLayout) findViewById(R.id.dpj_Layout);
			ddend_Layout = (RelativeLayout) findViewById(R.id.ddend_Layout);
			quxiaoxd_Layout = (RelativeLayout) findViewById(R.id.quxiaoxd_Layout);
			xiadan_times_tv = (TextView)findViewById(R.id.xiadan_times_tv);
			jiedan_times_tv = (TextView)findViewById(R.id.jiedan_times_tv);
			kaishi_times_tv = (TextView)findViewById(R.id.kaishi_times_tv);
			jieshu_times_tv = (TextView)findViewById(R.id.jieshu_times_tv);
			daizhifu_times_tv = (TextView)findViewById(R.id.daizhifu_times_tv);
			daipingjia_times_tv = (TextView)findViewById(R.id.daipingjia_times_tv);
			wancheng_times_tv = (TextView)findViewById(R.id.wancheng_times_tv);
			quxiaoxd_times_tv = (TextView)findViewById(R.id.quxiaoxd_times_tv);
			dingdanhao_tvv = (TextView) findViewById(R.id.dingdanhao_tvv);
			fwtime_tvv = (TextView) findViewById(R.id.fwtime_tvv);
			fwaddress_tvv = (TextView) findViewById(R.id.fwaddress_tvv);
			youhuiquan_tvv = (TextView) findViewById(R.id.youhuiquan_tvv);
			fwry_tvv = (TextView) findViewById(R.id.fwry_tvv);
			quxiaoxd_tv = (TextView)findViewById(R.id.quxiaoxd_tv);
			zhifu_btn = (Button) findViewById(R.id.zhifu_btn);
			pingjia_btn = (Button) findViewById(R.id.pingjia_btn);
			quxiaodingdan_btn = (Button) findViewById(R.id.quxiaodingdan_btn);
			dingdanwancheng = (Button) findViewById(R.id.dingdanwancheng);
			yiquxiao_btn = (Button) findViewById(R.id.yiquxiao_btn);
			box_img1 = (ImageView) findViewById(R.id.box_img1);
			box_img2 = (ImageView) findViewById(R.id.box_img2);
			box_img3 = (ImageView) findViewById(R.id.box_img3);
			box_img4 = (ImageView) findViewById(R.id.box_img4);
			box_img5 = (ImageView) findViewById(R.id.box_img5);
			box_img6 = (ImageView) findViewById(R.id.box_img6);
			box_img7 = (ImageView) findViewById(R.id.box_img7);
			boxquxiao_img = (ImageView) findViewById(R.id.boxquxiao_img);
			// Cancelling only starts the request; the screen closes only after the server confirms
			// in quxiaoddTask.onPostExecute.
			quxiaodingdan_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Network.isNetworkAvailable(getBaseContext())) {
						// A new task object is created per tap because an AsyncTask instance can
						// be executed only once.
						new quxiaoddTask().execute();
					} else {
						Toast.makeText(KaishiFwActivity.this, "当前没有可用网络！",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			pingjia_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Network.isNetworkAvailable(getBaseContext())) {
						// Hands the id and price from the first detail load to the rating screen;
						// finish() then removes this screen from the back stack.
						it = new Intent(KaishiFwActivity.this,
								PingjiaActivity.class);

						it.putExtra("order_id",
								order_list.get(0).get("order_id"));
						it.putExtra("price",
								order_list.get(0).get("price"));

						startActivity(it);
						finish();
					} else {
						Toast.makeText(KaishiFwActivity.this, "当前没有可用网络！",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			zhifu_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Network.isNetworkAvailable(getBaseContext())) {
						
						// With title 2 payment opens without checking progress; otherwise it needs
						// box_img4 selected and box_img6 unselected, which among the statuses
						// handled below holds only after ORDER_SER_END. If the detail load never
						// succeeded, every mark is unselected and the tap is refused.
						if (title == 2) {
							zhifu_btn.setEnabled(true); 
							it = new Intent(KaishiFwActivity.this,
									ZhifuActivity.class);
						} else {
							if (box_img4.isSelected() && !box_img6.isSelected()) {
								zhifu_btn.setEnabled(true); 
								it = new Intent(KaishiFwActivity.this,
										ZhifuActivity.class);
							} else {
								// A refused tap disables the button; since the only re-enabling
								// calls sit inside this handler, later taps on it do nothing for
								// the rest of this screen's life.
								zhifu_btn.setEnabled(false); 
								Toast.makeText(KaishiFwActivity.this, "订单未完成，不能支付", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						

						// order_list.get(0) requires at least one successful detail load; with an
						// empty list this throws on the main thread.
						it.putExtra("order_id",
								order_list.get(0).get("order_id"));
						it.putExtra("price",
								order_list.get(0).get("price"));

						startActivity(it);
						finish();
					} else {
						Toast.makeText(KaishiFwActivity.this, "当前没有可用网络！",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			back_img = (ImageView) findViewById(R.id.back_img);
			back_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The field is reused: here it holds the launching Intent, and the click handlers
			// later overwrite it with the outgoing one.
			it = getIntent();
			order_id = it.getStringExtra("order_id");
			// Passing the current value as default keeps 1 when the extra is missing.
			title = it.getIntExtra("title", title);
			// Started after order_id is read so that doInBackground puts the right id into the
			// map.
			new ddxiangqingTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume; onResume always runs before a click can happen, so the cancel
		// task sees the current value.
		app = (BaseAplication) getApplication();
		tel = app.getTel();
	}

	// 获取订单详情
	class ddxiangqingTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showDialog and dismissDialog come from BaseActivity; each task pairs one call in
			// onPreExecute with one in onPostExecute.
			showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;

			// Runs on the worker thread and writes the activity-level map shared with the cancel
			// task.
			map.put("order_id", order_id);

			try {

				URL url = new URL(KaishiFwActivity.URL_DDXQ);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// Only connecting has a 6-second limit; reading uses the connection's default
				// timeout.
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				// The body is built by getRequestData, e.g. "order_id=5"; values are
				// percent-encoded as UTF-8 and the resulting string is turned to bytes with the
				// platform default charset.
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				// Any status other than 200 leaves result null, which onPostExecute reports the
				// same way as a network failure.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line;
					// readLine drops the line breaks, so a multi-line reply is joined into one
					// string; JSON parsing is unaffected by that.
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

			Log.e("下单详情：", String.valueOf(result));

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			// Null means no 200 reply arrived; apart from the toast nothing on screen changes.
			if (result == null) {
				Toast.makeText(KaishiFwActivity.this, "请检查您的网络连接。。",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean tag = jsonObject.getBoolean("result");
					// A false "result" leaves the screen as it was, with no message.
					if (tag) {
						JSONObject dataObject = jsonObject
								.getJSONObject("data");
						JSONArray order_history = dataObject.getJSONArray("order_history");

						// 先清空订单详情
						list_history.clear();
						for (int i = 0; i < order_history.length(); i++) {
							JSONObject json = order_history.getJSONObject(i);
							Map<String, String> order_historyMap = new HashMap<String, String>();
							
							String order_status = json
									.getString("order_status");
							String date_added = json
									.getString("date_added");
							String comment = json
									.getString("comment");
							// This local hides the order_id field only inside the loop body.
							String order_id = json
									.getString("order_id");

							order_historyMap.put("order_status", order_status);
							order_historyMap.put("date_added", date_added);
							order_historyMap.put("comment", comment);
							order_historyMap.put("order_id", order_id);
							list_history.add(order_historyMap);
							Log.e("时间list：", list_history + "");
						}
						
						// A missing key in order_info throws JSONException, caught at the end,
						// which stops the update midway; views already set keep their new text.
						JSONObject order_info = dataObject.getJSONObject("order_info");
							Map<String, String> orderMap = new HashMap<String, String>();
							String order_id = order_info
									.getString("order_id");
							String service_date = order_info.getString("service_date");
							String service_start = order_info.getString("service_start");
							String service_end = order_info.getString("service_end");
							String customer_name = order_info.getString("customer_name");
							String price = order_info.getString("price");
							String telphone = order_info.getString("telphone");
							String province = order_info.getString("province");
							String city = order_info.getString("city");
							String detail = order_info.getString("detail");
							String memo = order_info.getString("memo");
							String service_name = order_info.getString("service_name");
							String staff_telphone = order_info.getString("staff_telphone");
							String order_status_name = order_info.getString("order_status_name");
							String order_status = order_info.getString("order_status");
							String coupon_name = order_info.getString("coupon_name");
							String amount = order_info.getString("amount");
							String timediff = order_info.getString("timediff");
							String service_staff_name = order_info
									.getString("service_staff_name");
							// Both times are parsed with the "yyyy-MM-dd hh:mm" pattern; a
							// ParseException also jumps to the catch and skips everything below.
							long time1 = simpleDateFormat.parse(service_date + " " + service_start).getTime(); 
							long time2 = simpleDateFormat.parse(service_date + " " + service_end).getTime(); 
							// The duration shown is the server's timediff with a minutes suffix.
							fuwushijian_tvv.setText(timediff+"分钟");
							jiage_tvv.setText(price + "元");
							youhuiquan_tvv.setText(amount);
							fwtime_tvv.setText(service_date + "  " + service_start
									+ "-" + service_end);
							fwaddress_tvv.setText(province + city + detail);

							dingdanhao_tvv.setText(order_id);
							// TextUtils.isEmpty covers both null and "", so either shows the
							// unassigned-staff text.
							if (TextUtils.isEmpty(service_staff_name)) {
								fwry_tvv.setText("未指定工作人员");
							} else {
								fwry_tvv.setText(service_staff_name);
							}

							orderMap.put("order_id", order_id);
							orderMap.put("price", price);

							// Appended rather than replaced, so the id and price passed on by the
							// buttons are the first successful load's.
							order_list.add(orderMap);
							// Each status selects a prefix of the step marks (box_img1 to
							// box_img7, box_img5 never touched) and the matching timeline rows.
							// History index size-1 is the placing time, size-2 the next step, and
							// so on. An unknown status leaves the marks, rows and buttons as the
							// layout defined them.
							if (order_status.equals("ORDER_START")) {
								box_img1.setSelected(true);
								box_img2.setSelected(false);
								box_img3.setSelected(false);
								box_img4.setSelected(false);
								box_img6.setSelected(false);
								box_img7.setSelected(false);
								boxquxiao_img.setSelected(false);
								quxiaodingdan_btn.setVisibility(View.VISIBLE);
								zhifu_btn.setVisibility(View.GONE);
								pingjia_btn.setVisibility(View.GONE);
								dingdanwancheng.setVisibility(View.GONE);
								yiquxiao_btn.setVisibility(View.GONE);
								Log.e("时间list1：", list_history + "");
								Log.e("时间list1：", list_history.size() + "");
								// ORDER_START needs at least one history entry; an empty list
								// makes get(-1) throw, and the catch stops the update.
								String xiadan_times = list_history.get(list_history.size()-1).get("date_added");
								Log.e("shijian:", xiadan_times);
								xiadan_times_tv.setText(xiadan_times);
								yxd_Layout.setVisibility(View.VISIBLE);
								
								yjd_Layout.setVisibility(View.GONE);
								fwstart_Layout.setVisibility(View.GONE);
								fwend_Layout.setVisibility(View.GONE);
								dzf_Layout.setVisibility(View.GONE);
								dpj_Layout.setVisibility(View.GONE);
								ddend_Layout.setVisibility(View.GONE);
								quxiaoxd_Layout.setVisibility(View.GONE);
								fuwushijian_layout.setVisibility(View.GONE);
								jiage_layout.setVisibility(View.GONE);
							} else if (order_status.equals("ORDER_ACCEPTED")) {
								box_img1.setSelected(true);
								box_img2.setSelected(true);
								box_img3.setSelected(false);
								box_img4.setSelected(false);
								box_img6.setSelected(false);
								box_img7.setSelected(false);
								boxquxiao_img.setSelected(false);
								quxiaodingdan_btn.setVisibility(View.GONE);
								zhifu_btn.setVisibility(View.VISIBLE);
								pingjia_btn.setVisibility(View.GONE);
								dingdanwancheng.setVisibility(View.GONE);
								yiquxiao_btn.setVisibility(View.GONE);
								// Example: with 2 entries, index 1 gives the placing time and
								// index 0 the acceptance time.
								String xiadan_times = list_history.get(list_history.size()-1).get("date_added");
								String jiedan_times = list_history.get(list_history.size()-2).get("date_added");
								xiadan_times_tv.setText(xiadan_times);
								jiedan_times_tv.setText(jiedan_times);
								yxd_Layout.setVisibility(View.VISIBLE);
								
								yjd_Layout.setVisibility(View.VISIBLE);
								fwstart_Layout.setVisibility(View.GONE);
								fwend_Layout.setVisibility(View.GONE);
								dzf_Layout.setVisibility(View.GONE);
								dpj_Layout.setVisibility(View.GONE);
								ddend_Layout.setVisibility(View.GONE);
								quxiaoxd_Layout.setVisibility(View.GONE);
								fuwushijian_layout.setVisibility(View.GONE);
								jiage_layout.setVisibility(View.GONE);
							} else if (order_status.equals("ORDER_SER_START")) {
								box_img1.setSelected(true);
								box_img2.setSelected(true);
								box_img3.setSelected(true);
								box_img4.setSelected(false);
								box_img6.setSelected(false);
								box_img7.setSelected(false);
								boxquxiao_img.setSelected(false);
								quxiaodingdan_btn.setVisibility(View.GONE);
								// The pay button is visible here, but its handler refuses the tap
								// unless title is 2, because box_img4 is unselected.
								zhifu_btn.setVisibility(View.VISIBLE);
								pingjia_btn.setVisibility(View.GONE);
								dingdanwancheng.setVisibility(View.GONE);
								String xiadan_times = list_history.get(list_history.size()-1).get("date_added");
								String jiedan_times = list_history.get(list_history.size()-2).get("date_added");
								String kaishi_times = list_history.get(list_history.size()-3).get("date_added");
								xiadan_times_tv.setText(xiadan_times);
								jiedan_times_tv.setText(jiedan_times);
								kaishi_times_tv.setText(kaishi_times);
								yxd_Layout.setVisibility(View.VISIBLE);
								
								yjd_Layout.setVisibility(View.VISIBLE);
								fwstart_Layout.setVisibility(View.VISIBLE);
								fwend_Layout.setVisibility(View.GONE);
								dzf_Layout.setVisibility(View.GONE);
								dpj_Layout.setVisibility(View.GONE);
								ddend_Layout.setVisibility(View.GONE);
								quxiaoxd_Layout.setVisibility(View.GONE);
								fuwushijian_layout.setVisibility(View.GONE);
								jiage_layout.setVisibility(View.GONE);
							} else if (order_status.equals("ORDER_SER_END")) {
								box_img1.setSelected(true);
								box_img2.setSelected(true);
								box_img3.setSelected(true);
								box_img4.setSelected(true);
								box_img6.setSelected(false);
								box_img7.setSelected(false);
								boxquxiao_img.setSelected(false);
								quxiaodingdan_btn.setVisibility(View.GONE);
								// After ORDER_SER_END, box_img4 is selected and box_img6 not, so
								// the pay handler's check passes.
								zhifu_btn.setVisibility(View.VISIBLE);
								pingjia_btn.setVisibility(View.GONE);
								dingdanwancheng.setVisibility(View.GONE);
								yiquxiao_btn.setVisibility(View.GONE);
								String xiadan_times = list_history.get(list_history.size()-1).get("date_added");
								String jiedan_times = list_history.get(list_history.size()-2).get("date_added");
								String kaishi_times = list_history.get(list_history.size()-3).get("date_added");
								String jieshu_times = list_history.get(list_history.size()-4).get("date_added");
								xiadan_times_tv.setText(xiadan_times);
								jiedan_times_tv.setText(jiedan_times);
								kaishi_times_tv.setText(kaishi_times);
								jieshu_times_tv.setText(jieshu_times);
								yxd_Layout.setVisibility(View.VISIBLE);
								
								yjd_Layout.setVisibility(View.VISIBLE);
								fwstart_Layout.setVisibility(View.VISIBLE);
								fwend_Layout.setVisibility(View.VISIBLE);
								dzf_Layout.setVisibility(View.GONE);
								dpj_Layout.setVisibility(View.GONE);
								ddend_Layout.setVisibility(View.GONE);
								quxiaoxd_Layout.setVisibility(View.GONE);
								// The duration and price rows are shown from the end of service
								// onward.
								fuwushijian_layout.setVisibility(View.VISIBLE);
								jiage_layout.setVisibility(View.VISIBLE);
							} else if (order_status.equals("ORDER_EVALUATE")) {
								box_img1.setSelected(true);
								box_img2.setSelected(true);
								box_img3.setSelected(true);
								box_img4.setSelected(true);
								// Selecting box_img6 makes the pay check fail; only rating is
								// offered.
								box_img6.setSelected(true);
								box_img7.setSelected(false);
								boxquxiao_img.setSelected(false);
								quxiaodingdan_btn.setVisibility(View.GONE);
								zhifu_btn.setVisibility(View.GONE);
								pingjia_btn.setVisibility(View.VISIBLE);
								dingdanwancheng.setVisibility(View.GONE);
								yiquxiao_btn.setVisibility(View.GONE);
								String xiadan_times = list_history.get(list_history.size()-1).get("date_added");
								String jiedan_times = list_history.get(list_history.size()-2).get("date_added");
								String kaishi_times = list_history.get(list_history.size()-3).get("date_added");
								String jieshu_times = list_history.get(list_history.size()-4).get("date_added");
								// Five history entries are needed here; with fewer, get throws and
								// the catch stops the update.
								String daipingjia_times = list_history.get(list_history.size()-5).get("date_added");
								Log.e("aksdhas", xiadan_times);
								xiadan_times_tv.setText(xiadan_times);
								jiedan_times_tv.setText(jiedan_times);
								kaishi_times_tv.setText(kaishi_times);
								jieshu_times_tv.setText(jieshu_times);
								daipingjia_times_tv.setText(daipingjia_times);
								yxd_Layout.setVisibility(View.VISIBLE);
								
								yjd_Layout.setVisibility(View.VISIBLE);
								fwstart_Layout.setVisibility(View.VISIBLE);
								fwend_Layout.setVisibility(View.VISIBLE);
								dpj_Layout.setVisibility(View.VISIBLE);
								ddend_Layout.setVisibility(View.GONE);
								quxiaoxd_Layout.setVisibility(View.GONE);
								fuwushijian_layout.setVisibility(View.VISIBLE);
								jiage_layout.setVisibility(View.VISIBLE);
							} else if (order_status.equals("ORDER_END")) {
								box_img1.setSelected(true);
								box_img2.setSelected(true);
								box_img3.setSelected(true);
								box_img4.setSelected(true);
								box_img6.setSelected(true);
								box_img7.setSelected(true);
								boxquxiao_img.setSelected(false);
								quxiaodingdan_btn.setVisibility(View.GONE);
								zhifu_btn.setVisibility(View.GONE);
								pingjia_btn.setVisibility(View.GONE);
								dingdanwancheng.setVisibility(View.VISIBLE);
								yiquxiao_btn.setVisibility(View.GONE);
								Log.e("时间list1：", list_history + "");
								Log.e("时间list1：", list_history.size() + "");
								String xiadan_times = list_history.get(list_history.size()-1).get("date_added");
								String jiedan_times = list_history.get(list_history.size()-2).get("date_added");
								String kaishi_times = list_history.get(list_history.size()-3).get("date_added");
								String jieshu_times = list_history.get(list_history.size()-4).get("date_added");
								String daipingjia_times = list_history.get(list_history.size()-5).get("date_added");
								// Six entries are needed; index size-6, the first in the list,
								// holds the completion time.
								String wancheng_times = list_history.get(list_history.size()-6).get("date_added");
								Log.e("shijian:", xiadan_times);
								xiadan_times_tv.setText(xiadan_times);
								jiedan_times_tv.setText(jiedan_times);
								kaishi_times_tv.setText(kaishi_times);
								jieshu_times_tv.setText(jieshu_times);
								daipingjia_times_tv.setText(daipingjia_times);
								wancheng_times_tv.setText(wancheng_times);
								yxd_Layout.setVisibility(View.VISIBLE);
								
								yjd_Layout.setVisibility(View.VISIBLE);
								fwstart_Layout.setVisibility(View.VISIBLE);
								fwend_Layout.setVisibility(View.VISIBLE);
								dpj_Layout.setVisibility(View.VISIBLE);
								ddend_Layout.setVisibility(View.VISIBLE);
								quxiaoxd_Layout.setVisibility(View.GONE);
								fuwushijian_layout.setVisibility(View.VISIBLE);
								jiage_layout.setVisibility(View.VISIBLE);
							}else if (order_status.equals("ORDER_CANCEL")) {
								box_img1.setSelected(true);
								box_img2.setSelected(false);
								box_img3.setSelected(false);
								box_img4.setSelected(false);
								box_img6.setSelected(false);
								box_img7.setSelected(false);
								// Cancellation marks only the first step plus the cancel mark, and
								// reads two entries: placing time at the end and cancel time just
								// before it.
								boxquxiao_img.setSelected(true);
								quxiaodingdan_btn.setVisibility(View.GONE);
								zhifu_btn.setVisibility(View.GONE);
								pingjia_btn.setVisibility(View.GONE);
								dingdanwancheng.setVisibility(View.GONE);
								yiquxiao_btn.setVisibility(View.VISIBLE);
								Log.e("时间list1：", list_history + "");
								Log.e("时间list1：", list_history.size() + "");
								String xiadan_times = list_history.get(list_history.size()-1).get("date_added");
								String quxiaoxd_times = list_history.get(list_history.size()-2).get("date_added");
								Log.e("shijian:", xiadan_times);
								xiadan_times_tv.setText(xiadan_times);
								quxiaoxd_times_tv.setText(quxiaoxd_times);
								yxd_Layout.setVisibility(View.VISIBLE);
								
								yjd_Layout.setVisibility(View.GONE);
								fwstart_Layout.setVisibility(View.GONE);
								fwend_Layout.setVisibility(View.GONE);
								dpj_Layout.setVisibility(View.GONE);
								ddend_Layout.setVisibility(View.GONE);
								quxiaoxd_Layout.setVisibility(View.VISIBLE);
								fuwushijian_layout.setVisibility(View.GONE);
								jiage_layout.setVisibility(View.GONE);
							}
							
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Builds an x-www-form-urlencoded body "k1=v1&k2=v2": keys are used as is, each value is
	 * URL-encoded in the given charset, and pairs follow the map's iteration order. Example:
	 * {order_id=5} gives "order_id=5".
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
			// Drops the trailing '&'. For an empty map the index is -1, so deleteCharAt throws,
			// the catch prints it and an empty buffer is returned. A null value makes URLEncoder
			// throw first, returning the pairs appended so far with their trailing '&'.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	// 取消订单
	class quxiaoddTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;

			// Both keys go into the shared map, overwriting values put there earlier; order_id is
			// already present from the detail request.
			map.put("order_id", order_id);
			map.put("customer_id", tel);

			try {

				URL url = new URL(KaishiFwActivity.URL_QXDD);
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
					String line;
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

			Log.e("取消订单：", String.valueOf(result));

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				Toast.makeText(KaishiFwActivity.this, "请检查您的网络连接。。",
						Toast.LENGTH_LONG).show();
				return;
			}
			try {
				// On success the toast is shown and the screen closes; a false result keeps it
				// open, and malformed JSON is only printed.
				if (new JSONObject(result).getBoolean("result")) {
					Toast.makeText(KaishiFwActivity.this, "您已取消本次订单",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(KaishiFwActivity.this, "订单取消失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Formats a millisecond span as hours and minutes, e.g. 5400000 gives hours 1, minutes
	 * 1800000/60000 = 30, so "01:30". Hours are not wrapped at 24, so 90000000 ms gives "25:00";
	 * seconds are dropped.
	 */
	public String shichang(long expire) {
		long hours = expire / (1000 * 60 * 60);
		long minutes = (expire % (1000 * 60 * 60)) / (1000 * 60);
		return String.format("%02d", hours) + ":"
				+ String.format("%02d", minutes);
	}
}
