/*
 * Shows one service staff member's profile and a seven-day grid of time slots, lets the user pick
 * a day and a slot, and passes the choice back through the shared BaseAplication object. onCreate
 * computes seven local date labels, then aiyiTask posts the order context to the server and fills
 * per-day time lists, full-flag lists and the profile views from the JSON reply. riqiListener
 * chooses which day's lists are current and redraws the 21 slot cells through Setdata.
 * shijianListener stores the tapped slot's text in timeStrings, and Setdata blanks that choice
 * when it lands on a full slot. Confirming copies the staff, day key, week label and time into the
 * application object and closes the screen; tapping My_ayi_Img runs wdayiTask, which flips the
 * saved state when the server reports success.
 */
package com.example.bangnifuwu.dingdan;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs the launching Intent to carry the staff phone under "telphone", and BaseAplication to
 * already hold the customer phone, service id, date and time that aiyiTask sends. Every result of
 * this screen goes back through BaseAplication setters rather than through a result Intent.
 */
public class Fuwurenyuan_ymActivity extends BaseActivity {
	/**
	 * Profile labels filled from the staffinfo object. The seven jintian labels show the week-day
	 * part of each entry in data, from index 0 in jintian_tv to index 6 in jintian_tv6, so they
	 * follow the device clock rather than the server reply.
	 */
	private TextView name_tv, shengfen_tv, ry_shi_tv, age_tv, dianhauhao_tv,zhiwei1_tv,jieshao_ayi_tv,
	grade_tv, service_tv,jintian_tv,jintian_tv1,jintian_tv2,jintian_tv3,jintian_tv4,jintian_tv5,jintian_tv6;
	/**
	 * Seven column labels showing the day keys read from the server's service_daily object, in the
	 * same column order as key through key6; they stay empty until aiyiTask succeeds.
	 */
	private TextView     riqi_tv,
	riqi_tv1,
	riqi_tv2,
	riqi_tv3,
	riqi_tv4,
	riqi_tv5,
	riqi_tv6;
	/**
	 * First holds the launching Intent, then is reused to build the Intent for
	 * Pingjia_xiangqingActivity when pingjia_layout is tapped.
	 */
	private Intent intent;
	/**
	 * Staff phone read from the launching Intent. Both requests send it as staff_telphone, so the
	 * extra has to be present before aiyiTask starts in onCreate.
	 */
	private String tel;
	/**
	 * Image loader created once in onCreate; it shows the worker_on drawable when the avatar fails
	 * to load.
	 */
	private FinalBitmap bitmap;
	private ImageView back_img;
	/**
	 * Application object used as the shared store. aiyiTask reads the order context from it, and
	 * the confirm and rating taps write the chosen staff, day and time into it.
	 */
	private BaseAplication   app;
	/**
	 * Name and phone as the server returned them in staffinfo. Both stay empty if that part of the
	 * reply fails to parse, and a confirm tap would then store empty strings.
	 */
	private String staff_telphone="",staff_name="";
	/**
	 * Static parts of today's date, written by each getToday call as a side effect; because they
	 * are static, every instance of this screen shares them.
	 */
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private ImageView hearder_img;
	private static String mWay;
	/**
	 * Slot times for day columns one to seven, filled from element 0 of each day's array in the
	 * reply. Setdata reads indices 0 to 20, so each list needs at least 21 entries.
	 */
	private List<String> shijian_list1;
	private List<String> shijian_list2;
	private List<String> shijian_list3;
	private List<String> shijian_list4;
	private List<String> shijian_list5;
	private List<String> shijian_list6;
	private List<String> shijian_list7;
	private ImageView My_ayi_Img;
	private Button  mButton;
	/**
	 * Seven day tabs. Exactly one is marked selected, the first at start, and riqiListener moves
	 * the mark when it switches the current day.
	 */
	private LinearLayout  shijian_1_layout,shijian_2_layout,shijian_3_layout,shijian_4_layout,shijian_5_layout,
	shijian_6_layout,shijian_7_layout;
	private RatingBar ratingone;
	/**
	 * Per-slot flags parallel to the shijian lists, filled from element 1 of each day's array. As
	 * Setdata tests it, the text "0" marks a slot as open and any other text marks it as full.
	 */
	private List<String> yueman_list1;
	private List<String> yueman_list2;
	private List<String> yueman_list3;
	private List<String> yueman_list4;
	private List<String> yueman_list5;
	private List<String> yueman_list6;
	private List<String> yueman_list7;
	/**
	 * Seven local dates from getdate, each shaped "yyyy-MM-dd/周X". onCreate and riqiListener keep
	 * only the part after the slash as the week label.
	 */
	private List<String> data;
	/**
	 * The 21 tappable slot cells, named by row and position, map in order to list indices 0 to 20.
	 * Row r, position p gives index 4*(r-1)+p-1, so shijian3_2 is index 9, and row six holds only
	 * index 20.
	 */
	private RelativeLayout shijian1_1_lqyout,shijian1_2_lqyout,shijian1_3_lqyout,shijian1_4_lqyout;
	private RelativeLayout shijian2_1_lqyout,shijian2_2_lqyout,shijian2_3_lqyout,shijian2_4_lqyout;
	private RelativeLayout shijian3_1_lqyout,shijian3_2_lqyout,shijian3_3_lqyout,shijian3_4_lqyout;
	private RelativeLayout shijian4_1_lqyout,shijian4_2_lqyout,shijian4_3_lqyout,shijian4_4_lqyout;
	private RelativeLayout shijian5_1_lqyout,shijian5_2_lqyout,shijian5_3_lqyout,shijian5_4_lqyout;
	private RelativeLayout shijian6_1_lqyout;
	/**
	 * Text views showing each cell's time; they follow the same index rule as the cells.
	 */
	private TextView shijian1_1_tv,shijian1_2_tv,shijian1_3_tv,shijian1_4_tv;
	private TextView shijian2_1_tv,shijian2_2_tv,shijian2_3_tv,shijian2_4_tv;
	private TextView shijian3_1_tv,shijian3_2_tv,shijian3_3_tv,shijian3_4_tv;
	private TextView shijian4_1_tv,shijian4_2_tv,shijian4_3_tv,shijian4_4_tv;
	private TextView shijian5_1_tv,shijian5_2_tv,shijian5_3_tv,shijian5_4_tv;
	private TextView shijian6_1_tv;
	/**
	 * Labels that Setdata shows only on full cells and hides on open ones, using the same index
	 * rule.
	 */
	private TextView yueman_1_1_tv,yueman_1_2_tv,yueman_1_3_tv,yueman_1_4_tv;
	private TextView yueman_2_1_tv,yueman_2_2_tv,yueman_2_3_tv,yueman_2_4_tv;
	private TextView yueman_3_1_tv,yueman_3_2_tv,yueman_3_3_tv,yueman_3_4_tv;
	private TextView yueman_4_1_tv,yueman_4_2_tv,yueman_4_3_tv,yueman_4_4_tv;
	private TextView yueman_5_1_tv,yueman_5_2_tv,yueman_5_3_tv,yueman_5_4_tv;
	private TextView yueman_6_1_tv;
	private RelativeLayout pingjia_layout;                                                
	/**
	 * True while the staff member counts as saved. aiyiTask sets it from has_order, and wdayiTask
	 * inverts it after each reply whose result is true, without reading a new state back.
	 */
	private boolean shezhiayi;
	/**
	 * Endpoint that aiyiTask posts the order context to; its reply carries both the schedule and
	 * staffinfo.
	 */
	private String URL_AYI = "http://203.0.113.10/bangni/order/servicestaffordered";
	/**
	 * Endpoint that wdayiTask posts to for the save toggle; only customer_id and staff_telphone
	 * are sent.
	 */
	private String URL_MY_AYI = "http://203.0.113.10/bangni/order/setserviceforme";
	/**
	 * Request parameters shared by both tasks and filled on their background threads. aiyiTask
	 * adds keys without clearing, while wdayiTask clears first so its body carries only its own
	 * two fields.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Current day's slot times. It is pointed at one of shijian_list1 to shijian_list7, not copied
	 * from it, and starts as an empty list; both click listeners return early while it is empty,
	 * so no tap indexes it before a day has loaded.
	 */
	private List<String> shijian_list;
	/**
	 * Current day's flags, switched together with shijian_list by riqiListener.
	 */
	private List<String> yueman_list;
	/**
	 * Server day keys for columns one to seven, in the iteration order of service_daily. Each one
	 * is shown in a riqi label and becomes riqiString when its tab is chosen.
	 */
	private String key= "",key1= "",key2= "",key3= "",key4= "",key5= "",key6= "";
	/**
	 * Week label of the current column, taken from data. For example, an entry ending in "/周三"
	 * gives "周三". It is appended to riqiString on confirm.
	 */
	private String weekString= "";
	/**
	 * Day key of the current column; on confirm it is stored as service_riqi and as the start of
	 * time1.
	 */
	private String riqiString= "";
	/**
	 * Text of the selected slot; an empty value means nothing is chosen, and the confirm tap then
	 * refuses. aiyiTask seeds it with day one's first slot, and Setdata blanks it when the chosen
	 * text falls on a full slot.
	 */
	private String timeStrings= "";
	/**
	 * Service id copied from the application object on each resume.
	 */
	private String   service_id;
	/**
	 * Runs after onCreate and each time the screen returns to the front, refreshing app and
	 * service_id from the application object. It touches no views, so it does not depend on the
	 * network branch of onCreate having run.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		app = (BaseAplication) getApplication();
		service_id = app.getService_id();
		Log.e("Service_id111",service_id);
	}
	/**
	 * Sets up views and starts loading only when a network is present. Otherwise it just shows a
	 * toast, leaving every view field null and every listener unset, so nothing on the screen
	 * reacts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwurenyuan_ym);
		if (Network.isNetworkAvailable(getBaseContext())) {
			app = (BaseAplication) getApplication();
			hearder_img = (ImageView) findViewById(R.id.hearder_img);
			name_tv = (TextView) findViewById(R.id.ry_name_tv);
			shengfen_tv = (TextView) findViewById(R.id.ry_shengfen_tv);
			ry_shi_tv = (TextView) findViewById(R.id.ry_shi_tv);
			age_tv = (TextView) findViewById(R.id.ry_age_tv);
			grade_tv = (TextView) findViewById(R.id.dengji1_tv);
			service_tv = (TextView) findViewById(R.id.ry_service_cishu_tv);
			// 电话号
			dianhauhao_tv = (TextView) findViewById(R.id.dianhauhao_tv);
			zhiwei1_tv=(TextView) findViewById(R.id.zhiwei1_tv);
			jieshao_ayi_tv=(TextView) findViewById(R.id.jieshao_ayi_tv);
			mButton=(Button) findViewById(R.id.my_renyuan);
			My_ayi_Img=(ImageView) findViewById(R.id.My_ayi_Img);
			pingjia_layout=(RelativeLayout) findViewById(R.id.pingjia_layout);
			ratingone=(RatingBar) findViewById(R.id.ratingone);
			My_ayi_Img.setOnClickListener(mListener);
			mButton.setOnClickListener(mListener);
			pingjia_layout.setOnClickListener(mListener);
			intent = getIntent();
			// Read before aiyiTask starts, because that task's background thread reads tel when it
			// builds the request body.
			tel = intent.getStringExtra("telphone");
			bitmap = FinalBitmap.create(this);// 初始化FinalBitmap对象。
			bitmap.configLoadfailImage(R.drawable.worker_on);
			// Started before the lists and the remaining views below are assigned. This works
			// because onPostExecute is posted to the main thread, which cannot run it until
			// onCreate returns, while doInBackground touches only app, tel and map. Moving those
			// assignments below this line would break the request.
			new aiyiTask().execute();
			back_img=(ImageView) findViewById(R.id.back_img);
			back_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Empty per-day lists. onPostExecute clears and refills them, and the click guards
			// test shijian_list being empty to know that nothing has loaded yet.
			shijian_list1= new ArrayList<String>();
			shijian_list2= new ArrayList<String>();
			shijian_list3= new ArrayList<String>();
			shijian_list4= new ArrayList<String>();
			shijian_list5= new ArrayList<String>();
			shijian_list6= new ArrayList<String>();
			shijian_list7= new ArrayList<String>();
			yueman_list1= new ArrayList<String>();
			yueman_list2= new ArrayList<String>();
			yueman_list3= new ArrayList<String>();
			yueman_list4= new ArrayList<String>();
			yueman_list5= new ArrayList<String>();
			yueman_list6= new ArrayList<String>();
			yueman_list7= new ArrayList<String>();
			shijian_list= new ArrayList<String>();
			yueman_list= new ArrayList<String>();
			data= new ArrayList<String>();
			// Fills data with seven date strings starting today. The indexing below reads all
			// seven; if getSevenDays fails to parse, every entry is null and these split calls
			// throw.
			getdate();
			Log.e("星期",String.valueOf(data.get(0)));
			jintian_tv=(TextView) findViewById(R.id.jintian_tv);
			jintian_tv1=(TextView) findViewById(R.id.jintian_tv1);
			jintian_tv2=(TextView) findViewById(R.id.jintian_tv2);
			jintian_tv3=(TextView) findViewById(R.id.jintian_tv3);
			jintian_tv4=(TextView) findViewById(R.id.jintian_tv4);
			jintian_tv5=(TextView) findViewById(R.id.jintian_tv5);
			jintian_tv6=(TextView) findViewById(R.id.jintian_tv6);
			// Column one starts selected, so its week label is the default for confirming. The
			// split keeps the text after the slash, for example "周五" from "yyyy-MM-dd/周五".
			weekString=data.get(0).split("/")[1];
			jintian_tv.setText(data.get(0).split("/")[1]);
			jintian_tv1.setText(data.get(1).split("/")[1]);
			jintian_tv2.setText(data.get(2).split("/")[1]);
			jintian_tv3.setText(data.get(3).split("/")[1]);
			jintian_tv4.setText(data.get(4).split("/")[1]);
			jintian_tv5.setText(data.get(5).split("/")[1]);
			jintian_tv6.setText(data.get(6).split("/")[1]);
			// Found after aiyiTask has started but before its onPostExecute can run, and that
			// callback sets their text.
			riqi_tv=(TextView) findViewById(R.id.riqi_tv);
			riqi_tv1=(TextView) findViewById(R.id.riqi_tv1);
			riqi_tv2=(TextView) findViewById(R.id.riqi_tv2);
			riqi_tv3=(TextView) findViewById(R.id.riqi_tv3);
			riqi_tv4=(TextView) findViewById(R.id.riqi_tv4);
			riqi_tv5=(TextView) findViewById(R.id.riqi_tv5);
			riqi_tv6=(TextView) findViewById(R.id.riqi_tv6);
			shijian_1_layout=(LinearLayout) findViewById(R.id.shijian_1_layout);
			shijian_2_layout=(LinearLayout) findViewById(R.id.shijian_2_layout);
			shijian_3_layout=(LinearLayout) findViewById(R.id.shijian_3_layout);
			shijian_4_layout=(LinearLayout) findViewById(R.id.shijian_4_layout);
			shijian_5_layout=(LinearLayout) findViewById(R.id.shijian_5_layout);
			shijian_6_layout=(LinearLayout) findViewById(R.id.shijian_6_layout);
			shijian_7_layout=(LinearLayout) findViewById(R.id.shijian_7_layout);
			// All seven tabs share riqiListener, which tells them apart by view id.
			shijian_1_layout.setOnClickListener(riqiListener);
			shijian_2_layout.setOnClickListener(riqiListener);
			shijian_3_layout.setOnClickListener(riqiListener);
			shijian_4_layout.setOnClickListener(riqiListener);
			shijian_5_layout.setOnClickListener(riqiListener);
			shijian_6_layout.setOnClickListener(riqiListener);
			shijian_7_layout.setOnClickListener(riqiListener);
			// Cell lookups. Positions 3 and 4 of rows two to five use ids ending in _layout rather
			// than _lqyout, and shijianListener's case labels must use the same ids or taps on
			// those cells do nothing.
			shijian1_1_lqyout=(RelativeLayout) findViewById(R.id.shijian1_1_lqyout);
			shijian1_2_lqyout=(RelativeLayout) findViewById(R.id.shijian1_2_lqyout);
			shijian1_3_lqyout=(RelativeLayout) findViewById(R.id.shijian1_3_lqyout);
			shijian1_4_lqyout=(RelativeLayout) findViewById(R.id.shijian1_4_lqyout);
			shijian2_1_lqyout=(RelativeLayout) findViewById(R.id.shijian2_1_lqyout);
			shijian2_2_lqyout=(RelativeLayout) findViewById(R.id.shijian2_2_lqyout);
			shijian2_3_lqyout=(RelativeLayout) findViewById(R.id.shijian2_3_layout);
			shijian2_4_lqyout=(RelativeLayout) findViewById(R.id.shijian2_4_layout);
			shijian3_1_lqyout=(RelativeLayout) findViewById(R.id.shijian3_1_lqyout);
			shijian3_2_lqyout=(RelativeLayout) findViewById(R.id.shijian3_2_lqyout);
			shijian3_3_lqyout=(RelativeLayout) findViewById(R.id.shijian3_3_layout);
			shijian3_4_lqyout=(RelativeLayout) findViewById(R.id.shijian3_4_layout);
			shijian4_1_lqyout=(RelativeLayout) findViewById(R.id.shijian4_1_lqyout);
			shijian4_2_lqyout=(RelativeLayout) findViewById(R.id.shijian4_2_lqyout);
			shijian4_3_lqyout=(RelativeLayout) findViewById(R.id.shijian4_3_layout);
			shijian4_4_lqyout=(RelativeLayout) findViewById(R.id.shijian4_4_layout);
			shijian5_1_lqyout=(RelativeLayout) findViewById(R.id.shijian5_1_lqyout);
			shijian5_2_lqyout=(RelativeLayout) findViewById(R.id.shijian5_2_lqyout);
			shijian5_3_lqyout=(RelativeLayout) findViewById(R.id.shijian5_3_layout);
			shijian5_4_lqyout=(RelativeLayout) findViewById(R.id.shijian5_4_layout);
			shijian6_1_lqyout=(RelativeLayout) findViewById(R.id.shijian6_1_lqyout);
			// All 21 cells share shijianListener, which tells them apart by view id.
			shijian1_1_lqyout.setOnClickListener(shijianListener);
			shijian1_2_lqyout.setOnClickListener(shijianListener);
			shijian1_3_lqyout.setOnClickListener(shijianListener);
			shijian1_4_lqyout.setOnClickListener(shijianListener);
			shijian2_1_lqyout.setOnClickListener(shijianListener);
			shijian2_2_lqyout.setOnClickListener(shijianListener);
			shijian2_3_lqyout.setOnClickListener(shijianListener);
			shijian2_4_lqyout.setOnClickListener(shijianListener);
			shijian3_1_lqyout.setOnClickListener(shijianListener);
			shijian3_2_lqyout.setOnClickListener(shijianListener);
			shijian3_3_lqyout.setOnClickListener(shijianListener);
			shijian3_4_lqyout.setOnClickListener(shijianListener);
			shijian4_1_lqyout.setOnClickListener(shijianListener);
			shijian4_2_lqyout.setOnClickListener(shijianListener);
			shijian4_3_lqyout.setOnClickListener(shijianListener);
			shijian4_4_lqyout.setOnClickListener(shijianListener);
			shijian5_1_lqyout.setOnClickListener(shijianListener);
			shijian5_2_lqyout.setOnClickListener(shijianListener);
			shijian5_3_lqyout.setOnClickListener(shijianListener);
			shijian5_4_lqyout.setOnClickListener(shijianListener);
			shijian6_1_lqyout.setOnClickListener(shijianListener);
			shijian1_1_tv=(TextView) findViewById(R.id.shijian1_1_tv);
			shijian1_2_tv=(TextView) findViewById(R.id.shijian1_2_tv);
			shijian1_3_tv=(TextView) findViewById(R.id.shijian1_3_tv);
			shijian1_4_tv=(TextView) findViewById(R.id.shijian1_4_tv);
			shijian2_1_tv=(TextView) findViewById(R.id.shijian2_1_tv);
			shijian2_2_tv=(TextView) findViewById(R.id.shijian2_2_tv);
			shijian2_3_tv=(TextView) findViewById(R.id.shijian2_3_tv);
			shijian2_4_tv=(TextView) findViewById(R.id.shijian2_4_tv);
			shijian3_1_tv=(TextView) findViewById(R.id.shijian3_1_tv);
			shijian3_2_tv=(TextView) findViewById(R.id.shijian3_2_tv);
			shijian3_3_tv=(TextView) findViewById(R.id.shijian3_3_tv);
			shijian3_4_tv=(TextView) findViewById(R.id.shijian3_4_tv);
			shijian4_1_tv=(TextView) findViewById(R.id.shijian4_1_tv);
			shijian4_2_tv=(TextView) findViewById(R.id.shijian4_2_tv);
			shijian4_3_tv=(TextView) findViewById(R.id.shijian4_3_tv);
			shijian4_4_tv=(TextView) findViewById(R.id.shijian4_4_tv);
			shijian5_1_tv=(TextView) findViewById(R.id.shijian5_1_tv);
			shijian5_2_tv=(TextView) findViewById(R.id.shijian5_2_tv);
			shijian5_3_tv=(TextView) findViewById(R.id.shijian5_3_tv);
			shijian5_4_tv=(TextView) findViewById(R.id.shijian5_4_tv);
			shijian6_1_tv=(TextView) findViewById(R.id.shijian6_1_tv);
			yueman_1_1_tv=(TextView) findViewById(R.id.yueman_1_1_tv);
			yueman_1_2_tv=(TextView) findViewById(R.id.yueman_1_2_tv);
			yueman_1_3_tv=(TextView) findViewById(R.id.yueman_1_3_tv);
			yueman_1_4_tv=(TextView) findViewById(R.id.yueman_1_4_tv);
			yueman_2_1_tv=(TextView) findViewById(R.id.yueman_2_1_tv);
			yueman_2_2_tv=(TextView) findViewById(R.id.yueman_2_2_tv);
			yueman_2_3_tv=(TextView) findViewById(R.id.yueman_2_3_tv);
			yueman_2_4_tv=(TextView) findViewById(R.id.yueman_2_4_tv);
			yueman_3_1_tv=(TextView) findViewById(R.id.yueman_3_1_tv);
			yueman_3_2_tv=(TextView) findViewById(R.id.yueman_3_2_tv);
			yueman_3_3_tv=(TextView) findViewById(R.id.yueman_3_3_tv);
			yueman_3_4_tv=(TextView) findViewById(R.id.yueman_3_4_tv);
			yueman_4_1_tv=(TextView) findViewById(R.id.yueman_4_1_tv);
			yueman_4_2_tv=(TextView) findViewById(R.id.yueman_4_2_tv);
			yueman_4_3_tv=(TextView) findViewById(R.id.yueman_4_3_tv);
			yueman_4_4_tv=(TextView) findViewById(R.id.yueman_4_4_tv);
			yueman_5_1_tv=(TextView) findViewById(R.id.yueman_5_1_tv);
			yueman_5_2_tv=(TextView) findViewById(R.id.yueman_5_2_tv);
			yueman_5_3_tv=(TextView) findViewById(R.id.yueman_5_3_tv);
			yueman_5_4_tv=(TextView) findViewById(R.id.yueman_5_4_tv);
			yueman_6_1_tv=(TextView) findViewById(R.id.yueman_6_1_tv);
			// Marks day one and its first cell as selected, matching the defaults that aiyiTask
			// later gives riqiString and timeStrings.
			shijian_1_layout.setSelected(true);
			shijian_2_layout.setSelected(false);
			shijian_3_layout.setSelected(false);
			shijian_4_layout.setSelected(false);
			shijian_5_layout.setSelected(false);
			shijian_6_layout.setSelected(false);
			shijian_7_layout.setSelected(false);
			shijian1_1_lqyout.setSelected(true);
			shijian1_2_lqyout.setSelected(false);
			shijian1_3_lqyout.setSelected(false);
			shijian1_4_lqyout.setSelected(false);
			shijian2_1_lqyout.setSelected(false);
			shijian2_2_lqyout.setSelected(false);
			shijian2_3_lqyout.setSelected(false);
			shijian2_4_lqyout.setSelected(false);
			shijian3_1_lqyout.setSelected(false);
			shijian3_2_lqyout.setSelected(false);
			shijian3_3_lqyout.setSelected(false);
			shijian3_4_lqyout.setSelected(false);
			shijian4_1_lqyout.setSelected(false);
			shijian4_2_lqyout.setSelected(false);
			shijian4_3_lqyout.setSelected(false);
			shijian4_4_lqyout.setSelected(false);
			shijian5_1_lqyout.setSelected(false);
			shijian5_2_lqyout.setSelected(false);
			shijian5_3_lqyout.setSelected(false);
			shijian5_4_lqyout.setSelected(false);
			shijian6_1_lqyout.setSelected(false);
		} else {
			// On this path no views are found, no listeners are attached and aiyiTask never
			// starts.
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG)
					.show();
		}

	}
	

	/**
	 * Posts customer_id and staff_telphone to URL_MY_AYI. On a true result it flips the saved
	 * state and the selected look of My_ayi_Img; a tap on that image starts it.
	 */
	class wdayiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showDialog and dismissDialog come from the BaseActivity hierarchy; onPostExecute
			// dismisses on every path, including a null result.
			showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// Clears what aiyiTask left in the shared map, so only the two fields below are sent.
			map.clear();
			map.put("customer_id", app.getTel());
			map.put("staff_telphone", tel);
			Log.e("dianhua",app.getTel());
			Log.e("staff_telphone",tel);
			try {
				URL url = new URL(URL_MY_AYI);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Six-second limit on connecting. No read timeout is set, so with the default of
				// zero the wait for the response code and lines has no limit.
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os = conn.getOutputStream();
				// Writes the form body from getRequestData. Values are percent-encoded as UTF-8
				// and the keys are ASCII literals, so the bytes do not depend on the charset
				// getBytes picks.
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				// Any status other than 200 leaves result null, and onPostExecute then reports a
				// network problem.
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(
							inputStream, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					// readLine drops line breaks, so a multi-line reply is joined into one line;
					// JSON parsing does not need them.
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
			dismissDialog();
			// A null result only shows the toast; the saved flag and image keep their state.
			if (result==null) {
				Toast.makeText(Fuwurenyuan_ymActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
			}else {
				try {
					JSONObject object = new JSONObject(result);
					// getBoolean throws when result is missing or not a boolean; the catch below
					// then leaves the state unchanged.
					boolean tag = object.getBoolean("result");
					if (tag) {
						// The request sends no desired state and the reply is not read for one, so
						// the local flag is inverted each time, starting from the has_order value
						// aiyiTask loaded. A false result changes nothing and shows no message.
						shezhiayi=!shezhiayi;
						if (shezhiayi) {
							My_ayi_Img.setSelected(true);
							Toast.makeText(Fuwurenyuan_ymActivity.this, "已收藏该服务人员到“我的阿姨”中", Toast.LENGTH_SHORT).show();
						}else {
							My_ayi_Img.setSelected(false);
							Toast.makeText(Fuwurenyuan_ymActivity.this, "已从“我的阿姨”中移除该人员", Toast.LENGTH_SHORT).show();
						}
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Loads the staff profile and the seven-day schedule. It sends the order context from the
	 * application object plus tel, and on a true result fills the per-day lists, day keys and
	 * profile views.
	 */
	class aiyiTask extends AsyncTask<Void,Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// Adds to the shared map without clearing. All five keys are written on every run, so
			// the customer_id and staff_telphone that wdayiTask left behind are replaced too.
			map.put("service_date",app.getTime1());
			map.put("service_id",app.getService_id());
			map.put("staff_telphone",tel);
			map.put("customer_id", app.getTel());
			map.put("service_time", app.getService_time());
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
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(
							inputStream, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = "";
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
			dismissDialog();
			// A null result means no usable reply; lists, labels and timeStrings keep whatever
			// they held before.
			if (result==null) {
				Toast.makeText(Fuwurenyuan_ymActivity.this,
						"请检查您的网络连接。。", Toast.LENGTH_LONG).show();
			}else {
			 try {
				JSONObject jsonObject=new JSONObject(result);
				// A false result skips all parsing without telling the user.
				boolean tag=jsonObject.getBoolean("result");
				if (tag) {
					// Reply layout used below: data.service_daily maps each day key to an array
					// whose element 0 holds slot texts and element 1 holds flags, with later
					// elements ignored, and data.staffinfo holds the profile fields.
					JSONObject dataObject=jsonObject.getJSONObject("data");
					JSONObject service_daily=dataObject.getJSONObject("service_daily");
					// Cleared before refilling, so a second load does not append to the previous
					// schedule.
					shijian_list1.clear();
					yueman_list1.clear();
					shijian_list2.clear();
					yueman_list2.clear();
					shijian_list3.clear();
					yueman_list3.clear();
					shijian_list4.clear();
					yueman_list4.clear();
					shijian_list5.clear();
					yueman_list5.clear();
					shijian_list6.clear();
					yueman_list6.clear();
					shijian_list7.clear();
					yueman_list7.clear();
					// 依次取出七天的日期键
					Iterator<String> keys = service_daily.keys();  
			                key=keys.next();
			                key1=keys.next();
			                key2=keys.next();
			                key3=keys.next();
			                key4=keys.next();
			                key5=keys.next();
			                key6=keys.next();
			                // Column one is the default day, matching the tab selected in
			                // onCreate.
			                riqiString=key;
			                Log.e("日期时间", key); 
			                riqi_tv.setText(key);
							riqi_tv1.setText(key1);
							riqi_tv2.setText(key2);
							riqi_tv3.setText(key3);
							riqi_tv4.setText(key4);
							riqi_tv5.setText(key5);
							riqi_tv6.setText(key6);
				
						// Day one's array. Element 0 fills the time list and element 1 fills the
						// flag list, with each entry read through getString.
						JSONArray jsonArray=service_daily.getJSONArray(key);
					        for (int i = 0; i < jsonArray.length(); i++) {
								JSONArray array=jsonArray.getJSONArray(i);
								if (i==0) {
									for (int j = 0; j < array.length(); j++) {
										shijian_list1.add(array.getString(j));
										
									}
									
								}
								if(i==1) {
									for (int j = 0; j < array.length(); j++) {
										yueman_list1.add(array.getString(j));
										
									}
								}
							}
					        // shijian_list now refers to the same list object as shijian_list1, so
					        // the click guards stop returning early.
					        shijian_list=shijian_list1;
					        // Preselects day one's first slot text, matching the cell selected in
					        // onCreate. An empty time list here throws IndexOutOfBoundsException,
					        // which this catch does not cover.
					        timeStrings=shijian_list.get(0);
					       // Days two to seven repeat the same parse into their own lists, using
					       // key1 to key6.
					       JSONArray jsonArray1=service_daily.getJSONArray(key1);
					        for (int i = 0; i < jsonArray1.length(); i++) {
								JSONArray array=jsonArray1.getJSONArray(i);
								if (i==0) {
									for (int j = 0; j < array.length(); j++) {
										shijian_list2.add(array.getString(j));
							
									}
								
								}
								if(i==1) {
									for (int j = 0; j < array.length(); j++) {
										yueman_list2.add(array.getString(j));
										
									}
								}
							}
					        
					       JSONArray jsonArray2=service_daily.getJSONArray(key2);
					        for (int i = 0; i < jsonArray2.length(); i++) {
								JSONArray array=jsonArray2.getJSONArray(i);
								if (i==0) {
									for (int j = 0; j < array.length(); j++) {
										shijian_list3.add(array.getString(j));
									
									}
								
								}
								if(i==1) {
									for (int j = 0; j < array.length(); j++) {
										yueman_list3.add(array.getString(j));
										
									}
								}
							}
					        
					       JSONArray jsonArray3=service_daily.getJSONArray(key3);
					        for (int i = 0; i < jsonArray3.length(); i++) {
								JSONArray array=jsonArray3.getJSONArray(i);
								if (i==0) {
									for (int j = 0; j < array.length(); j++) {
										shijian_list4.add(array.getString(j));
										
									}
								
								}
								if(i==1) {
									for (int j = 0; j < array.length(); j++) {
										yueman_list4.add(array.getString(j));
										
									}
								}
							}
					        
					       JSONArray jsonArray4=service_daily.getJSONArray(key4);
					        for (int i = 0; i < jsonArray4.length(); i++) {
								JSONArray array=jsonArray4.getJSONArray(i);
								if (i==0) {
									for (int j = 0; j < array.length(); j++) {
										shijian_list5.add(array.getString(j));
										
									}
								
								}
								if(i==1) {
									for (int j = 0; j < array.length(); j++) {
										yueman_list5.add(array.getString(j));
										
									}
								}
							}
					        
					       JSONArray jsonArray5=service_daily.getJSONArray(key5);
					        for (int i = 0; i < jsonArray5.length(); i++) {
								JSONArray array=jsonArray5.getJSONArray(i);
								if (i==0) {
									for (int j = 0; j < array.length(); j++) {
										shijian_list6.add(array.getString(j));
										
									}
								
								}
								if(i==1) {
									for (int j = 0; j < array.length(); j++) {
										yueman_list6.add(array.getString(j));
										
									}
								}
							}
					        
					       JSONArray jsonArray6=service_daily.getJSONArray(key6);
					        for (int i = 0; i < jsonArray6.length(); i++) {
								JSONArray array=jsonArray6.getJSONArray(i);
								if (i==0) {
									for (int j = 0; j < array.length(); j++) {
										shijian_list7.add(array.getString(j));
										
									}
								
								}
								if(i==1) {
									for (int j = 0; j < array.length(); j++) {
										yueman_list7.add(array.getString(j));
										
									}
								}
							}
					
					
				        // Draws day one's cells before the profile is parsed, so the schedule
				        // still appears if a staffinfo field is missing. Setdata also blanks
				        // timeStrings if day one's first slot is full.
				        Setdata(shijian_list1, yueman_list1);
				        
				// 解析阿姨信息
				        JSONObject staffinfo=dataObject.getJSONObject("staffinfo");
				        // Removes every backslash from the image text before it is used as the
				        // image address; for example x\/y becomes x/y.
				        String image=staffinfo.getString("image").replace("\\", "");
				        String telphone=staffinfo.getString("telphone");
				        String name=staffinfo.getString("name");
				        String class_id=staffinfo.getString("class_id");
				        String role_name=staffinfo.getString("role_name");
				        // The value is discarded, but the call still requires a gener key to be
				        // present.
				        staffinfo.getString("gener");
				        String years_old=staffinfo.getString("years_old");
				        String origin_place_province=staffinfo.getString("origin_place_province");
				        String origin_place_city=staffinfo.getString("origin_place_city");
				        String skill=staffinfo.getString("skill");
				        String has_order=staffinfo.getString("has_order");
				        // Read as text only for logging, so a missing stars key still throws here
				        // before optDouble is reached.
				        String stars=staffinfo.getString("stars");
				        Log.e("666",staffinfo.getString("has_order"));
				        // Kept for the confirm and rating taps, which copy them into the
				        // application object.
				        staff_name=name;
				        staff_telphone=telphone;
				        Log.e("评星",stars);
				        // Loads the avatar into the header image through FinalBitmap, which falls
				        // back to the failure drawable set in onCreate.
				        bitmap.display(hearder_img, image);
				        jieshao_ayi_tv.setText(skill);
				        name_tv.setText(name);
				        shengfen_tv.setText(origin_place_province);
				        ry_shi_tv.setText(origin_place_city);
				        age_tv.setText(years_old);
						grade_tv.setText(class_id);
						dianhauhao_tv.setText(telphone);
						zhiwei1_tv.setText(role_name);
						ratingone.setRating((float) staffinfo.optDouble("stars", 0));// 空或非数字的评星按0
						// Kept as a string, so only the exact text "1" marks the staff member as
						// saved; any other value clears the mark.
						if (has_order.equals("1")) {
							shezhiayi=true;
							My_ayi_Img.setSelected(true);
						}else {
							shezhiayi=false;
							My_ayi_Img.setSelected(false);
						}
				} 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		}
	}
	/**
	 * Redraws all 21 cells for one day. Each cell shows the time at its index; it is enabled with
	 * the shijian_btn background when the flag at the same index is "0", and otherwise disabled
	 * with a plain color fill and its full label shown. Both lists need at least 21 entries,
	 * because indices 0 to 20 are read without bounds checks.
	 */
	public void Setdata(List<String> shijian,List<String> yueman){
		 shijian1_1_tv.setText(shijian.get(0));
	        // The flag test is on exact text: "0" is open, and "1", an empty string or any other
	        // text counts as full.
	        if (yueman.get(0).equals("0")) {
	        	shijian1_1_lqyout.setEnabled(true);
	        	yueman_1_1_tv.setVisibility(View.GONE);
	        	shijian1_1_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian1_1_lqyout.setEnabled(false);
				yueman_1_1_tv.setVisibility(View.VISIBLE);
				// setBackgroundColor replaces the drawable and the open branch restores
				// shijian_btn, so a cell can move between states as days are switched.
				shijian1_1_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian1_2_tv.setText(shijian.get(1));
	        if (yueman.get(1).equals("0")) {
	        	shijian1_2_lqyout.setEnabled(true);
	        	yueman_1_2_tv.setVisibility(View.GONE);
	        	shijian1_2_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian1_2_lqyout.setEnabled(false);
				yueman_1_2_tv.setVisibility(View.VISIBLE);
				shijian1_2_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian1_3_tv.setText(shijian.get(2));
	        if (yueman.get(2).equals("0")) {
	        	shijian1_3_lqyout.setEnabled(true);
	        	yueman_1_3_tv.setVisibility(View.GONE);
	        	shijian1_3_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian1_3_lqyout.setEnabled(false);
				yueman_1_3_tv.setVisibility(View.VISIBLE);
				shijian1_3_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian1_4_tv.setText(shijian.get(3));
	        if (yueman.get(3).equals("0")) {
	        	shijian1_4_lqyout.setEnabled(true);
	        	yueman_1_4_tv.setVisibility(View.GONE);
	        	shijian1_4_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian1_4_lqyout.setEnabled(false);
				yueman_1_4_tv.setVisibility(View.VISIBLE);
				shijian1_4_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        // Row two starts at index 4, following the rule 4*(row-1)+position-1.
	        shijian2_1_tv.setText(shijian.get(4));
	        if (yueman.get(4).equals("0")) {
	        	shijian2_1_lqyout.setEnabled(true);
	        	yueman_2_1_tv.setVisibility(View.GONE);
	        	shijian2_1_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian2_1_lqyout.setEnabled(false);
				yueman_2_1_tv.setVisibility(View.VISIBLE);
				shijian2_1_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian2_2_tv.setText(shijian.get(5));
	        if (yueman.get(5).equals("0")) {
	        	shijian2_2_lqyout.setEnabled(true);
	        	yueman_2_2_tv.setVisibility(View.GONE);
	        	shijian2_2_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian2_2_lqyout.setEnabled(false);
				yueman_2_2_tv.setVisibility(View.VISIBLE);
				shijian2_2_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian2_3_tv.setText(shijian.get(6));
	        if (yueman.get(6).equals("0")) {
	        	shijian2_3_lqyout.setEnabled(true);
	        	yueman_2_3_tv.setVisibility(View.GONE);
	        	shijian2_3_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian2_3_lqyout.setEnabled(false);
				yueman_2_3_tv.setVisibility(View.VISIBLE);
				shijian2_3_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian2_4_tv.setText(shijian.get(7));
	        if (yueman.get(7).equals("0")) {
	        	shijian2_4_lqyout.setEnabled(true);
	        	yueman_2_4_tv.setVisibility(View.GONE);
	        	shijian2_4_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian2_4_lqyout.setEnabled(false);
				yueman_2_4_tv.setVisibility(View.VISIBLE);
				shijian2_4_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian3_1_tv.setText(shijian.get(8));
	        if (yueman.get(8).equals("0")) {
	        	shijian3_1_lqyout.setEnabled(true);
	        	yueman_3_1_tv.setVisibility(View.GONE);
	        	shijian3_1_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {
				shijian3_1_lqyout.setEnabled(false);
				yueman_3_1_tv.setVisibility(View.VISIBLE);
				shijian3_1_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian3_2_tv.setText(shijian.get(9));

	        if (yueman.get(9).equals("0")) {
	        	shijian3_2_lqyout.setEnabled(true);
	        	yueman_3_2_tv.setVisibility(View.GONE);
	        	shijian3_2_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian3_2_lqyout.setEnabled(false);
				yueman_3_2_tv.setVisibility(View.VISIBLE);
				shijian3_2_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian3_3_tv.setText(shijian.get(10));

	        if (yueman.get(10).equals("0")) {
	        	shijian3_3_lqyout.setEnabled(true);
	        	yueman_3_3_tv.setVisibility(View.GONE);
	        	shijian3_3_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian3_3_lqyout.setEnabled(false);
	        	yueman_3_3_tv.setVisibility(View.VISIBLE);
				shijian3_3_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian3_4_tv.setText(shijian.get(11));
	        if (yueman.get(11).equals("0")) {
	        	shijian3_4_lqyout.setEnabled(true);
	        	yueman_3_4_tv.setVisibility(View.GONE);
	        	shijian3_4_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian3_4_lqyout.setEnabled(false);
				yueman_3_4_tv.setVisibility(View.VISIBLE);
				shijian3_4_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian4_1_tv.setText(shijian.get(12));

	        if (yueman.get(12).equals("0")) {
	        	shijian4_1_lqyout.setEnabled(true);
	        	yueman_4_1_tv.setVisibility(View.GONE);
	        	shijian4_1_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian4_1_lqyout.setEnabled(false);
				yueman_4_1_tv.setVisibility(View.VISIBLE);
				shijian4_1_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian4_2_tv.setText(shijian.get(13));

	        if (yueman.get(13).equals("0")) {
	        	yueman_4_2_tv.setVisibility(View.GONE);
	        	shijian4_2_lqyout.setEnabled(true);
	        	shijian4_2_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian4_2_lqyout.setEnabled(false);
				yueman_4_2_tv.setVisibility(View.VISIBLE);
				shijian4_2_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian4_3_tv.setText(shijian.get(14));

	        if (yueman.get(14).equals("0")) {
	        	shijian4_3_lqyout.setEnabled(true);
	        	yueman_4_3_tv.setVisibility(View.GONE);
	        	shijian4_3_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian4_3_lqyout.setEnabled(false);
				yueman_4_3_tv.setVisibility(View.VISIBLE);
				shijian4_3_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian4_4_tv.setText(shijian.get(15));

	        if (yueman.get(15).equals("0")) {
	        	shijian4_4_lqyout.setEnabled(true);
	        	yueman_4_4_tv.setVisibility(View.GONE);
	        	shijian4_4_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian4_4_lqyout.setEnabled(false);
				yueman_4_4_tv.setVisibility(View.VISIBLE);
				shijian4_4_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian5_1_tv.setText(shijian.get(16));

	        if (yueman.get(16).equals("0")) {
	        	shijian5_1_lqyout.setEnabled(true);
	        	yueman_5_1_tv.setVisibility(View.GONE);
	        	shijian5_1_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian5_1_lqyout.setEnabled(false);
				yueman_5_1_tv.setVisibility(View.VISIBLE);
				shijian5_1_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian5_2_tv.setText(shijian.get(17));

	        if (yueman.get(17).equals("0")) {
	        		
	        	shijian5_2_lqyout.setEnabled(true);
	        	yueman_5_2_tv.setVisibility(View.GONE);
	        	shijian5_2_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian5_2_lqyout.setEnabled(false);
				yueman_5_2_tv.setVisibility(View.VISIBLE);
				shijian5_2_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian5_3_tv.setText(shijian.get(18));

	        if (yueman.get(18).equals("0")) {
	        	shijian5_3_lqyout.setEnabled(true);
	        	yueman_5_3_tv.setVisibility(View.GONE);
	        	shijian5_3_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian5_3_lqyout.setEnabled(false);
				yueman_5_3_tv.setVisibility(View.VISIBLE);
				shijian5_3_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian5_4_tv.setText(shijian.get(19));

	        if (yueman.get(19).equals("0")) {
	        	shijian5_4_lqyout.setEnabled(true);
	        	yueman_5_4_tv.setVisibility(View.GONE);
	        	shijian5_4_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian5_4_lqyout.setEnabled(false);
				yueman_5_4_tv.setVisibility(View.VISIBLE);
				shijian5_4_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        shijian6_1_tv.setText(shijian.get(20));

	        if (yueman.get(20).equals("0")) {
	        	shijian6_1_lqyout.setEnabled(true);
	        	yueman_6_1_tv.setVisibility(View.GONE);
	        	shijian6_1_lqyout.setBackgroundResource(R.drawable.shijian_btn);
			}else {

				shijian6_1_lqyout.setEnabled(false);
				yueman_6_1_tv.setVisibility(View.VISIBLE);
				shijian6_1_lqyout.setBackgroundColor(Color.parseColor("#f1f2f7"));
			}
	        // 约满的时间不能选中：已选的时间在这一天约满了就取消
	        RelativeLayout[] slots = { shijian1_1_lqyout, shijian1_2_lqyout, shijian1_3_lqyout, shijian1_4_lqyout,
	        		shijian2_1_lqyout, shijian2_2_lqyout, shijian2_3_lqyout, shijian2_4_lqyout,
	        		shijian3_1_lqyout, shijian3_2_lqyout, shijian3_3_lqyout, shijian3_4_lqyout,
	        		shijian4_1_lqyout, shijian4_2_lqyout, shijian4_3_lqyout, shijian4_4_lqyout,
	        		shijian5_1_lqyout, shijian5_2_lqyout, shijian5_3_lqyout, shijian5_4_lqyout, shijian6_1_lqyout };
	        // Walks the cells in index order, so slots[i] pairs with flag i and time i; every full
	        // cell loses its selected mark.
	        for (int i = 0; i < slots.length; i++) {
	        	// A selected cell that is open on the new day keeps its mark, and timeStrings
	        	// keeps the text chosen earlier, even when that day's text at the same index
	        	// differs.
	        	if (!yueman.get(i).equals("0")) {
	        		slots[i].setSelected(false);
	        		// Compares by text. For example, if timeStrings holds the text of index 2 and
	        		// the day now shown flags index 2 as full with that same text, the choice is
	        		// blanked and the confirm tap asks for a time again.
	        		if (shijian.get(i).equals(timeStrings)) {
	        			timeStrings = "";
	        		}
	        	}
	        }
		}
	/**
	 * Handles a tap on any of the 21 cells: it marks only the tapped cell as selected and stores
	 * the time at the same index of the current day's list in timeStrings. Setdata disables full
	 * cells, so taps on them never reach here.
	 */
	private View.OnClickListener  shijianListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without this check, a tap before loading would call get on an empty list and throw
			// IndexOutOfBoundsException.
			if (shijian_list.isEmpty()) {
				return;// 日程还没有加载
			}
			int id=v.getId();
			// Each case follows the index rule of the cell fields; for example, shijian4_2 stores
			// index 13 and shijian6_1 stores index 20.
			switch (id) {
				case R.id.shijian1_1_lqyout:
					shijian1_1_lqyout.setSelected(true);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(0);
					break;
				case R.id.shijian1_2_lqyout:
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(true);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(1);
					break;
				case R.id.shijian1_3_lqyout:
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(true);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(2);
					break;
				case R.id.shijian1_4_lqyout:
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(true);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(3);
					break;
				case R.id.shijian2_1_lqyout:
					shijian2_1_lqyout.setSelected(true);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(4);
					break;
				case R.id.shijian2_2_lqyout:
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(true);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(5);
					break;
					
				// This case, like the position-3 and position-4 cells of rows two to five, matches
				// the _layout id used when the cell was found.
				case R.id.shijian2_3_layout:
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(true);
					shijian2_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(6);
					break;
				case R.id.shijian2_4_layout:
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(true);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(7);
					break;
				case R.id.shijian3_1_lqyout:
					shijian3_1_lqyout.setSelected(true);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(8);
					break;
				case R.id.shijian3_2_lqyout:
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(true);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					timeStrings=shijian_list.get(9);
					break;
				// Here timeStrings is set before the marks; the order does not matter, since
				// nothing in between reads it.
				case R.id.shijian3_3_layout:
					timeStrings=shijian_list.get(10);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(true);
					shijian3_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian3_4_layout:
					timeStrings=shijian_list.get(11);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(true);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian4_1_lqyout:
					timeStrings=shijian_list.get(12);
					shijian4_1_lqyout.setSelected(true);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian4_2_lqyout:
					timeStrings=shijian_list.get(13);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(true);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian4_3_layout:
					timeStrings=shijian_list.get(14);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(true);
					shijian4_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian4_4_layout:
					timeStrings=shijian_list.get(15);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(true);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian5_1_lqyout:
					timeStrings=shijian_list.get(16);
					shijian5_1_lqyout.setSelected(true);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian5_2_lqyout:
					timeStrings=shijian_list.get(17);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(true);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian5_3_layout:
					timeStrings=shijian_list.get(18);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(true);
					shijian5_4_lqyout.setSelected(false);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian5_4_layout:
					timeStrings=shijian_list.get(19);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(true);
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian6_1_lqyout.setSelected(false);
					break;
				case R.id.shijian6_1_lqyout:
					timeStrings=shijian_list.get(20);
					shijian6_1_lqyout.setSelected(true);
					
					shijian1_1_lqyout.setSelected(false);
					shijian1_2_lqyout.setSelected(false);
					shijian1_3_lqyout.setSelected(false);
					shijian1_4_lqyout.setSelected(false);
					shijian2_1_lqyout.setSelected(false);
					shijian2_2_lqyout.setSelected(false);
					shijian2_3_lqyout.setSelected(false);
					shijian2_4_lqyout.setSelected(false);
					shijian3_1_lqyout.setSelected(false);
					shijian3_2_lqyout.setSelected(false);
					shijian3_3_lqyout.setSelected(false);
					shijian3_4_lqyout.setSelected(false);
					shijian4_1_lqyout.setSelected(false);
					shijian4_2_lqyout.setSelected(false);
					shijian4_3_lqyout.setSelected(false);
					shijian4_4_lqyout.setSelected(false);
					shijian5_1_lqyout.setSelected(false);
					shijian5_2_lqyout.setSelected(false);
					shijian5_3_lqyout.setSelected(false);
					shijian5_4_lqyout.setSelected(false);
					break;
			}

		}
	};
	/**
	 * Switches the current day. It marks only the tapped tab, points shijian_list and yueman_list
	 * at that day's lists, redraws the cells, and sets weekString from data and riqiString from
	 * the matching server key. Column i always pairs data entry i with key i; the third tab, for
	 * example, uses data.get(2) and key2.
	 */
	private View.OnClickListener  riqiListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Before loading, switching days would call Setdata on empty lists and throw.
			if (shijian_list.isEmpty()) {
				return;// 日程还没有加载
			}
			int id=v.getId();
			switch (id) {
			case R.id.shijian_1_layout:
				shijian_1_layout.setSelected(true);
				shijian_2_layout.setSelected(false);
				shijian_3_layout.setSelected(false);
				shijian_4_layout.setSelected(false);
				shijian_5_layout.setSelected(false);
				shijian_6_layout.setSelected(false);
				shijian_7_layout.setSelected(false);
				weekString=data.get(0).split("/")[1];
				shijian_list=shijian_list1;
				yueman_list=yueman_list1;
				// Setdata reads only the lists and timeStrings, so it does not matter whether
				// weekString and riqiString change before or after it.
				Setdata(shijian_list1, yueman_list1);
				Log.e("xingqi", weekString);
				riqiString=key;
				break;
		
			case R.id.shijian_2_layout: 
			     shijian_1_layout.setSelected(false);
			     shijian_2_layout.setSelected(true);
			     shijian_3_layout.setSelected(false);
				 shijian_4_layout.setSelected(false);
			     shijian_5_layout.setSelected(false);
				 shijian_6_layout.setSelected(false);
				 shijian_7_layout.setSelected(false);
				 shijian_list=shijian_list2;
				 yueman_list=yueman_list2;
				 Setdata(shijian_list2,yueman_list2);
			     weekString=data.get(1).split("/")[1];
			     riqiString=key1;
					break;
			case R.id.shijian_3_layout: 
				shijian_1_layout.setSelected(false);
				shijian_2_layout.setSelected(false);
				shijian_3_layout.setSelected(true);
				shijian_4_layout.setSelected(false);
				shijian_5_layout.setSelected(false);
				shijian_6_layout.setSelected(false);
				shijian_7_layout.setSelected(false);
				weekString=data.get(2).split("/")[1];
				shijian_list=shijian_list3;
				yueman_list=yueman_list3;
				Setdata(shijian_list3, yueman_list3);
				riqiString=key2;
				break;                                                             
			case R.id.shijian_4_layout: 
				shijian_1_layout.setSelected(false);
				shijian_2_layout.setSelected(false);
				shijian_3_layout.setSelected(false);
				shijian_4_layout.setSelected(true);
				shijian_5_layout.setSelected(false);
				shijian_6_layout.setSelected(false);
				shijian_7_layout.setSelected(false);
				shijian_list=shijian_list4;
				yueman_list=yueman_list4;
				Setdata(shijian_list4, yueman_list4);
				weekString=data.get(3).split("/")[1];
				riqiString=key3;
				break;
			case R.id.shijian_5_layout: 
				shijian_1_layout.setSelected(false);
				shijian_2_layout.setSelected(false);
				shijian_3_layout.setSelected(false);
				shijian_4_layout.setSelected(false);
				shijian_5_layout.setSelected(true);
				shijian_6_layout.setSelected(false);
				shijian_7_layout.setSelected(false);
				shijian_list=shijian_list5;
				yueman_list=yueman_list5;
				Setdata(shijian_list5, yueman_list5);
				weekString=data.get(4).split("/")[1];
				riqiString=key4;
				break;
			case R.id.shijian_6_layout: 
				shijian_1_layout.setSelected(false);
				shijian_2_layout.setSelected(false);
				shijian_3_layout.setSelected(false);
				shijian_4_layout.setSelected(false);
				shijian_5_layout.setSelected(false);
				shijian_6_layout.setSelected(true);
				shijian_7_layout.setSelected(false);
				shijian_list=shijian_list6;
				yueman_list=yueman_list6;
				Setdata(shijian_list6, yueman_list6);
				weekString=data.get(5).split("/")[1];
				riqiString=key5;
				break;
			case R.id.shijian_7_layout: 
				shijian_1_layout.setSelected(false);
				shijian_2_layout.setSelected(false);
				shijian_3_layout.setSelected(false);
				shijian_4_layout.setSelected(false);
				shijian_5_layout.setSelected(false);
				shijian_6_layout.setSelected(false);
				shijian_7_layout.setSelected(true);
				shijian_list=shijian_list7;
				yueman_list=yueman_list7;
				Setdata(shijian_list7, yueman_list7);
				weekString=data.get(6).split("/")[1];
				riqiString=key6;
				break;

			}
			
		}
	};
	/**
	 * Handles the confirm button, the rating row and the save image.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id=v.getId();
			switch (id) {
			case R.id.my_renyuan:
				// Blocks confirming until a slot is chosen; timeStrings is empty before loading
				// and after Setdata blanks a choice that became full.
				if (TextUtils.isEmpty(timeStrings)) {
					Toast.makeText(Fuwurenyuan_ymActivity.this, "请选择服务时间", Toast.LENGTH_SHORT).show();
					break;
				}
				// The result goes into the application object, not an Intent; the ayiname and
				// choosetime flags are set to true along with the values.
				app.setStaff_name(staff_name);
				app.setStaff_telphone(staff_telphone);
				app.setAyiname(true);
				app.setChoosetime(true);
				app.setService_riqi(riqiString);
				// time1 joins the day key and the week label with no separator; a key "K" with the
				// label "周三" gives "K周三". aiyiTask sends app.getTime1() as service_date, so a
				// later visit to this screen sends this combined text.
				app.setTime1(riqiString+weekString);
				// time2 holds the chosen slot text exactly as the server sent it.
				app.setTime2(timeStrings);
				Toast.makeText(Fuwurenyuan_ymActivity.this, "您选择了该服务人员", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case R.id.pingjia_layout:
				// This Intent carries no extras; the staff phone is put into the application
				// object just before the start.
				intent=new Intent(Fuwurenyuan_ymActivity.this, Pingjia_xiangqingActivity.class);
				app.setStaff_telphone(staff_telphone);
				Log.e("1111",staff_telphone);
				startActivity(intent);
				break;
				case  R.id.My_ayi_Img:
					// Each tap starts a new toggle request, and every reply whose result is true
					// flips the local state once.
					new wdayiTask().execute();
				break;
			default:
				break;
			}
	
		}
	};


	/**
	 * Appends seven strings from getSevenDays to data, starting from today's date as getToday
	 * computes it in the GMT+8 zone.
	 */
	public void getdate(){
		String   today=getToday();
		// getToday returns "year-month-day /周X" with no zero padding. Part 0 keeps the numeric
		// date plus a trailing space, and a single-digit month stays one digit.
		String[] parts=today.split("/");
		 String nowDay=parts[0];
		 // getSevenDays parses that text with the pattern yyyy-MM-dd. Parsing accepts the unpadded
		 // fields and stops before the trailing space, and the output is zero-padded.
		 String[] days = getSevenDays(nowDay);
		 for (int i = 0; i < days.length; i++) {
			Log.e("", days[i]);
			data.add(days[i]);
		}
	}
	 /**
	  * Builds today's date label in the GMT+8 zone and stores its parts in the static fields.
	  * Sunday is labelled 天 here, while getweek uses 日.
	  */
	 public static  String getToday() {
	        Calendar c = Calendar.getInstance();
	        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  //获取东八区时间    
	        mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
	        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
	        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
	        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the chain below maps each
	        // value to a label.
	        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
	        if("1".equals(mWay)){
	            mWay ="天";
	        }else if("2".equals(mWay)){
	            mWay ="一";
	        }else if("3".equals(mWay)){
	            mWay ="二";
	        }else if("4".equals(mWay)){
	            mWay ="三";
	        }else if("5".equals(mWay)){
	            mWay ="四";
	        }else if("6".equals(mWay)){
	            mWay ="五";
	        }else if("7".equals(mWay)){
	            mWay ="六";
	        }
	        // Fields are not zero-padded and a space comes before the slash; getdate splits on the
	        // slash to take the date part.
	        return mYear + "-" + mMonth + "-" + mDay+" "+"/周"+mWay;
	    }
	 /**
	  * Returns seven strings of the form "yyyy-MM-dd/周X" for the given day and the six days after
	  * it. The Calendar here uses the device's default zone, unlike getToday.
	  */
	 public  static String[] getSevenDays(String str){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String startDay=str;
			String weekDay;//记录获取的星期几
			String []s=new String[7];
			try {
				// If parsing fails, the stack trace is printed below and the array comes back with
				// every entry null.
				Date startDate=sdf.parse(startDay);//具体的某一天
				Calendar c=Calendar.getInstance();
				c.setTime(startDate);
				weekDay=String.valueOf(c.get(Calendar.DAY_OF_WEEK));
				s[0]=sdf.format(c.getTime())+"/"+getweek(weekDay);
				for (int i = 1; i < s.length; i++) {
					// Calendar.add carries into the month and year, so a week that crosses a month
					// end stays continuous; day 31 is followed by day 1 of the next month.
					c.add(Calendar.DATE, 1);//逐日向后推一天
					weekDay=String.valueOf(c.get(Calendar.DAY_OF_WEEK));//每次的星期几 都不一样
					s[i]=sdf.format(c.getTime())+"/"+getweek(weekDay);
					Log.e("777", s[i]);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}		
			return s;		
		}  	
	    /**
	     * Maps a DAY_OF_WEEK number given as text to "周" plus a day character; "4" gives "周三".
	     * Text outside "1" to "7" is kept as it is after the prefix.
	     */
	    public static String getweek(String weekDay) {
	        if ("1".equals(weekDay)) {
	            weekDay = "日";
	        } else if ("2".equals(weekDay)) {
	            weekDay = "一";
	        } else if ("3".equals(weekDay)) {
	            weekDay = "二";
	        } else if ("4".equals(weekDay)) {
	            weekDay = "三";
	        } else if ("5".equals(weekDay)) {
	            weekDay = "四";
	        } else if ("6".equals(weekDay)) {
	            weekDay = "五";
	        } else if ("7".equals(weekDay)) {
	            weekDay = "六";
	        }
	        return "周"+weekDay;
	    }

	  /**
	   * Builds a form body of the shape "k1=v1&k2=v2" from the map, encoding the values with the
	   * given charset and leaving the keys as they are. Pairs follow HashMap iteration order, not
	   * the order in which they were put.
	   */
	  public static StringBuffer getRequestData(Map<String, String> params,
				String encode) {
			StringBuffer stringBuffer = new StringBuffer();
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					stringBuffer.append(entry.getKey())
							.append("=")
							.append(URLEncoder.encode(entry.getValue(), encode))
							.append("&");
				}
				// 去掉末尾多余的"&"
				stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			} catch (Exception e) {
				// An empty map makes deleteCharAt(-1) throw, so the empty buffer is returned. An
				// exception inside the loop returns whatever was appended up to that point.
				e.printStackTrace();
			}
			return stringBuffer;
		}
}
