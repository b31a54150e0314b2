/*
 * Builds and submits one service order. onCreate resets the shared BaseAplication order state and
 * fetches the service's name, price and codes. The address, staff, coupon and memo pages write
 * into BaseAplication and raise flags, and onResume copies whatever is flagged into the views and
 * recomputes the total. The time picker and setTime write the date, start, end and hours back into
 * the same object. xiadan checks login, address and date, then opens a confirmation dialog whose
 * callback runs xiadanTask, which posts the flagged values and moves to the success page when the
 * server answers true.
 */
package com.example.bangnifuwu.dingdan;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.activity.Dialog_DingdanActivity;
import com.example.bangnifuwu.my.LogoActivity;
import com.example.bangnifuwu.tools.SharedPrefrensTools;
import com.example.bangnifuwu.wheel.ArrayWheelAdapter;
import com.example.bangnifuwu.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 下单页面：服务介绍、地址、时间、服务人员、优惠券、备注、合计、下单
 */
public class Dingdan_xiangqingActivity extends BaseActivity {

	private static final String URL_FWXX = "http://203.0.113.1/bangni/order/serviceinfo";
	private static final String URL_XIADAN = "http://203.0.113.1/bangni/order/createorder";
	private BaseAplication app;
	private FinalBitmap bitmap;
	private Intent intent;
	/**
	 * Read from the launching intent's si_id extra, so it is null if the extra is missing. It is
	 * sent to the info request and passed on to the intro and coupon pages.
	 */
	private String mSi_id;
	private String service_name = "";
	/**
	 * Stays 0 until the service info arrives, so the total reads 0元 before then.
	 */
	private double price;// 单价
	/**
	 * Changed only when the picker is confirmed; both the total and the end time use it.
	 */
	private int xiaoshi = 2;// 服务时长（小时）
	private ImageView back_img, header_xiangqing_img;
	private TextView title_tv, jiage_tv, danwei_tv, Address_tv, dianhua_tv, time_tv, xiaoshii_tv, fwry_tv,
			yhqshiyong_tv, Beizhu_tv, heji_tv;
	private Button xiadan_btn;
	private Dialog_DingdanActivity dialog;
	/**
	 * fwxqTask fills this instance. xiadanTask replaces it with a fresh map, so the info request's
	 * si_id is never posted with the order.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_xiangqing);
		app = (BaseAplication) getApplication();
		// 新的订单：清空上一次在各页面选择的内容
		app.setSuccess(false);
		app.setAyiname(false);
		app.setChoosetime(false);
		app.setYouhui(false);
		app.setIsbeizhu(false);
		app.setService_riqi("");
		app.setStaff_telphone("");
		app.setYouhuima("");
		app.setYouhuijine("");
		app.setBeizhuString("");

		back_img = (ImageView) findViewById(R.id.back_img);
		header_xiangqing_img = (ImageView) findViewById(R.id.header_xiangqing_img);
		title_tv = (TextView) findViewById(R.id.title_tv);
		jiage_tv = (TextView) findViewById(R.id.jiage_tv);
		danwei_tv = (TextView) findViewById(R.id.danwei_tv);
		Address_tv = (TextView) findViewById(R.id.Address_tv);
		dianhua_tv = (TextView) findViewById(R.id.dianhua_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		xiaoshii_tv = (TextView) findViewById(R.id.xiaoshii_tv);
		fwry_tv = (TextView) findViewById(R.id.fwry_tv);
		yhqshiyong_tv = (TextView) findViewById(R.id.yhqshiyong_tv);
		Beizhu_tv = (TextView) findViewById(R.id.Beizhu_tv);
		heji_tv = (TextView) findViewById(R.id.heji_tv);
		xiadan_btn = (Button) findViewById(R.id.xiadan_btn);

		back_img.setOnClickListener(mListener);
		xiadan_btn.setOnClickListener(mListener);
		findViewById(R.id.fuwu_layout).setOnClickListener(mListener);
		findViewById(R.id.dingdan_Address_layout).setOnClickListener(mListener);
		findViewById(R.id.dingdan_time_layout).setOnClickListener(mListener);
		findViewById(R.id.title_Fwry).setOnClickListener(mListener);
		findViewById(R.id.dingdan_Money_layout).setOnClickListener(mListener);
		findViewById(R.id.dingdan_Beizhu_layout).setOnClickListener(mListener);

		bitmap = FinalBitmap.create(this);
		bitmap.configLoadfailImage(R.drawable.dingdan_chakan);
		mSi_id = getIntent().getStringExtra("si_id");
		// Without a network the info request is skipped, and the page stays without a price until
		// it is reopened.
		if (Network.isNetworkAvailable(getBaseContext())) {
			new fwxqTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after every return from a picker page, so every flagged value is redrawn from
		// BaseAplication each time.
		if (app.isSuccess()) {
			Address_tv.setText(app.getmCurrentProviceName() + app.getmCurrentCityName() + app.getmCurrentAreaName()
					+ app.getMenpaihao());
			dianhua_tv.setText(app.getLianxiTel());
		}
		if (app.isAyiname()) {
			fwry_tv.setText(app.getStaff_name() + " " + app.getStaff_telphone());
		}
		if (app.isChoosetime()) {
			// 在服务人员的日程中选择了时间
			setTime(app.getService_riqi(), app.getTime1(), app.getTime2());
		}
		if (app.isYouhui()) {
			yhqshiyong_tv.setText("-" + app.getYouhuijine() + "元");
		}
		if (app.isIsbeizhu()) {
			Beizhu_tv.setText(app.getBeizhuString());
		}
		// Runs last, so the total uses the coupon flag just read.
		heji();
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.fuwu_layout:
				intent = new Intent(Dingdan_xiangqingActivity.this, FuwujieshaoActivity.class);
				intent.putExtra("si_id", mSi_id);
				startActivity(intent);
				break;
			case R.id.dingdan_Address_layout:
				// Only this row and the submit button require a login; the other rows open without
				// one.
				if (isLogin()) {
					startActivity(new Intent(Dingdan_xiangqingActivity.this, Add_address_listActivity.class));
				}
				break;
			case R.id.dingdan_time_layout:
				showTimePicker();
				break;
			case R.id.title_Fwry:
				startActivity(new Intent(Dingdan_xiangqingActivity.this, ZhidingActivity.class));
				break;
			case R.id.dingdan_Money_layout:
				intent = new Intent(Dingdan_xiangqingActivity.this, YouhuiquanActivity.class);
				intent.putExtra("mSi_id", mSi_id);
				startActivity(intent);
				break;
			case R.id.dingdan_Beizhu_layout:
				startActivity(new Intent(Dingdan_xiangqingActivity.this, BeizhuActivity.class));
				break;
			case R.id.xiadan_btn:
				xiadan();
				break;
			default:
				break;
			}
		}
	};

	// 未登录时去登录
	private boolean isLogin() {
		// Login is judged only by a non-empty IS_Login preference. When it is empty, the login
		// page opens and the caller stops.
		if (TextUtils.isEmpty(SharedPrefrensTools.getString(this, "IS_Login", ""))) {
			startActivity(new Intent(this, LogoActivity.class));
			return false;
		}
		return true;
	}

	private void xiadan() {
		if (!isLogin()) {
			return;
		}
		// The checks run in order: login, then address (the success flag), then date. The first
		// failure shows its message and stops.
		if (!app.isSuccess()) {
			Toast.makeText(this, "请选择服务地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(app.getService_riqi())) {
			Toast.makeText(this, "请选择服务时间", Toast.LENGTH_SHORT).show();
			return;
		}
		// An anonymous subclass, so the dialog's confirm callback can start xiadanTask.
		dialog = new Dialog_DingdanActivity(this) {

			@Override
			public void querenxiadan() {
				new xiadanTask().execute();
			}
		};
		// The dialog shows the texts currently on screen; coupon and staff are blank unless their
		// flags are set.
		dialog.settext(service_name, time_tv.getText().toString(), Address_tv.getText().toString(),
				app.isYouhui() ? app.getYouhuijine() + "元" : "", dianhua_tv.getText().toString(),
				app.isAyiname() ? app.getStaff_name() : "", heji_tv.getText().toString());
		dialog.show();
	}

	// 合计 = 单价 x 小时 - 优惠券
	private void heji() {
		// Example: price 50, xiaoshi 3 and coupon "20" give 150 - 20 = 130, shown as 130元. A
		// coupon larger than the subtotal is clamped to 0元, and %.0f rounds half up, so 49.5 shows
		// as 50元.
		double youhui = 0;
		if (app.isYouhui() && !TextUtils.isEmpty(app.getYouhuijine())) {
			youhui = Double.parseDouble(app.getYouhuijine());
		}
		heji_tv.setText(String.format(Locale.CHINA, "%.0f元", Math.max(0, price * xiaoshi - youhui)));
	}

	// 显示时间并算出结束时间
	private void setTime(String riqi, String time1, String start) {
		// end starts equal to start, so a start that fails to parse shows a zero-length range
		// instead of aborting. Example: "17:30" plus 3 hours gives "20:30", while "22:00" plus 3
		// gives "01:00", because only HH:mm is kept.
		String end = start;
		try {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
			Calendar c = Calendar.getInstance();
			c.setTime(format.parse(start));
			c.add(Calendar.HOUR_OF_DAY, xiaoshi);
			end = format.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The values are stored before the views change, so xiadanTask and onResume see the same
		// date, start and end as the screen.
		app.setService_riqi(riqi);
		app.setTime1(time1);
		app.setTime2(start);
		app.setTime4(start);
		app.setTime3(end);
		app.setService_time(String.valueOf(xiaoshi));
		time_tv.setText(time1 + " " + start + "-" + end);
		xiaoshii_tv.setText(xiaoshi + "小时");
		heji();
	}

	// 选择服务时间：未来一周的日期、开始时间和时长
	private void showTimePicker() {
		final Dialog picker = new Dialog(this, R.style.dialog_style);
		picker.setContentView(R.layout.time_picker);
		final List<String> days = new ArrayList<String>();
		final List<String> weeks = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar c = Calendar.getInstance();
		// Seven entries starting today. c advances one day per pass, so days and weeks stay
		// index-aligned with the day wheel.
		for (int i = 0; i < 7; i++) {
			days.add(format.format(c.getTime()));
			// DAY_OF_WEEK is passed as text, following Calendar's numbering of 1 for Sunday
			// through 7 for Saturday.
			weeks.add(Fuwurenyuan_ymActivity.getweek(String.valueOf(c.get(Calendar.DAY_OF_WEEK))));
			c.add(Calendar.DATE, 1);
		}
		List<String> dayItems = new ArrayList<String>();
		for (int i = 0; i < days.size(); i++) {
			// substring(5) keeps MM-dd from yyyy-MM-dd for the wheel label, while days keeps the
			// full date for the order.
			dayItems.add(days.get(i).substring(5) + " " + weeks.get(i));
		}
		final List<String> hours = new ArrayList<String>();
		// Start hours run from 08 to 18, zero-padded, with minutes of 00 or 30, so the latest
		// start is 18:30.
		for (int h = 8; h <= 18; h++) {
			hours.add(String.format(Locale.CHINA, "%02d", h));
		}
		final List<String> minutes = new ArrayList<String>();
		minutes.add("00");
		minutes.add("30");
		final WheelView daywheel = (WheelView) picker.findViewById(R.id.daywheel);
		final WheelView hourwheel = (WheelView) picker.findViewById(R.id.hourwheel);
		final WheelView minutewheel = (WheelView) picker.findViewById(R.id.minutewheel);
		daywheel.setAdapter(new ArrayWheelAdapter(dayItems));
		hourwheel.setAdapter(new ArrayWheelAdapter(hours));
		minutewheel.setAdapter(new ArrayWheelAdapter(minutes));
		final TextView xiaoshishu_tv = (TextView) picker.findViewById(R.id.xiaoshishu_tv);
		xiaoshishu_tv.setText(String.valueOf(xiaoshi));
		// 时长只在确定时生效
		final int[] shichang = { xiaoshi };
		picker.findViewById(R.id.jiahao_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shichang[0] < 10) {
					shichang[0]++;
				}
				xiaoshishu_tv.setText(String.valueOf(shichang[0]));
			}
		});
		picker.findViewById(R.id.jianhao_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shichang[0] > 1) {
					shichang[0]--;
				}
				xiaoshishu_tv.setText(String.valueOf(shichang[0]));
			}
		});
		picker.findViewById(R.id.queding_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int day = daywheel.getCurrentItem();
				// Wheel indices map straight into the same lists the adapters were built from.
				String start = hours.get(hourwheel.getCurrentItem()) + ":" + minutes.get(minutewheel.getCurrentItem());
				// xiaoshi is updated before setTime, so the end time and the total use the new
				// length.
				xiaoshi = shichang[0];
				// The label passed as time1 is the full date joined directly to the weekday text,
				// with no space between them.
				setTime(days.get(day), days.get(day) + weeks.get(day), start);
				picker.dismiss();
			}
		});
		picker.findViewById(R.id.quxiao_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picker.dismiss();
			}
		});
		picker.show();
	}

	// 服务信息
	class fwxqTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
			// Filled in onPreExecute on the main thread, before doInBackground reads it.
			map.put("si_id", mSi_id);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = Network.post(URL_FWXX, map);
			Log.e("服务信息：", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			// Network.post returns null both when there is no connection and when the status is
			// not 200.
			if (result == null) {
				Toast.makeText(Dingdan_xiangqingActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// On a false result nothing changes and price stays 0; parse errors are only
				// logged.
				if (jsonObject.getBoolean("result")) {
					JSONObject serviceinfo = jsonObject.getJSONObject("data").getJSONObject("service_info");
					service_name = serviceinfo.getString("name");
					price = Double.parseDouble(serviceinfo.getString("price"));
					app.setSi_id(serviceinfo.getString("si_id"));
					app.setMerchant_code(serviceinfo.getString("merchant_code"));
					title_tv.setText(service_name);
					jiage_tv.setText(serviceinfo.getString("price"));
					danwei_tv.setText("元/" + serviceinfo.getString("unit"));
					// Backslashes are stripped from the image URL before it loads; if loading
					// fails, FinalBitmap shows dingdan_chakan.
					bitmap.display(header_xiangqing_img, serviceinfo.getString("image").replace("\\", ""));
					heji();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 提交订单
	class xiadanTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
			// Values come from BaseAplication at the moment of submission; unflagged staff, coupon
			// and memo are sent as empty strings.
			map = new HashMap<String, String>();
			map.put("customer_id", app.getTel());
			map.put("service_id", app.getSi_id());
			map.put("merchant_code", app.getMerchant_code());
			map.put("service_date", app.getService_riqi());
			map.put("service_start", app.getTime4());
			map.put("service_end", app.getTime3());
			map.put("service_time", app.getService_time());
			map.put("province", app.getmCurrentProviceName());
			map.put("city", app.getmCurrentCityName());
			map.put("area", app.getmCurrentAreaName());
			map.put("detail", app.getMenpaihao());
			map.put("telphone", app.getLianxiTel());
			map.put("staff_telphone", app.isAyiname() ? app.getStaff_telphone() : "");
			map.put("coupon_code", app.isYouhui() ? app.getYouhuima() : "");
			map.put("memo", app.isIsbeizhu() ? app.getBeizhuString() : "");
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = Network.post(URL_XIADAN, map);
			Log.e("下单：", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				Toast.makeText(Dingdan_xiangqingActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				if (new JSONObject(result).getBoolean("result")) {
					// The confirmation dialog is closed, and the order page finishes, so Back does
					// not return to an order already submitted.
					dialog.dismiss();
					startActivity(new Intent(Dingdan_xiangqingActivity.this, Xiadan_succesActivity.class));
					finish();
				} else {
					// On false the confirmation dialog stays open, so the user can confirm again
					// from it.
					Toast.makeText(Dingdan_xiangqingActivity.this, "下单失败，请检查订单信息", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
