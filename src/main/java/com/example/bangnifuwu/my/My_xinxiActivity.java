/*
 * Loads, edits and saves a customer profile made of a name, an age, a sex code and a free-text
 * remark. Each time the screen resumes it reads the phone number held by the application object.
 * If that number is not empty, MyxinxiTask posts it as customer_id and fills the views from the
 * JSON reply. One click listener, mListener, handles the two sex buttons, the save button and 25
 * preset buttons; each preset appends one string resource to the remark box and becomes the only
 * preset marked selected. Save runs gengxinTask, which posts the edited fields and closes the
 * screen when the server reports success. Both tasks build their form bodies with getRequestData
 * and call showDialog before the request and dismissDialog after it.
 */
package com.example.bangnifuwu.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in these fields. The views are bound once in onCreate; tel, sex and map are
 * also read or written by the two background tasks.
 */
public class My_xinxiActivity extends BaseActivity {
	private EditText name_ed,age_ed,beizhu_ed;
	private ImageView back_img;
	private TextView sex_sex_tv;
	private Button manButton,womanButton;
	private Button save_btn;
	private Intent intent;
	private TextView xuanzhe_gongsi;
	/**
	 * The 25 preset buttons handled by mListener. Each case sets its own view to selected and the
	 * other 24 to not selected, so at most one preset appears selected at a time. A view added to
	 * this list must be bound and registered in onCreate and cleared in every case of the
	 * listener.
	 */
	private TextView tnj_tv1,tnj_tv11,tnj_tv2,tnj_tv22,tnj_tv3,					//意见按钮
										tnj_tv33,tnj_tv4,tnj_tv44,tnj_tv5,tnj_tv55,
										tnj_tv6,tnj_tv66,tnj_tv7,tnj_tv77,tnj_tv8,
										tnj_tv88,tnj_tv9,tnj_tv10,
										tnj_tv100,tnj_tv_11,tnj_tv12,tnj_tv122,tnj_tv13,tnj_tv133,
										tnj_tv14;								  
	/**
	 * Sent as company_id by gengxinTask. Nothing in this class changes it, so every save sends
	 * "1".
	 */
	private String gongsi_id="1";   
	/**
	 * Used only by MyxinxiTask to hold the customer_id pair. It is a field, so it survives between
	 * runs, but each run puts the same key again, so the body stays a single pair. gengxinTask
	 * declares its own local map with the same name.
	 */
	private Map<String, String> map=new HashMap<>();
	/**
	 * Sex code sent as gener on save. It is "0" after the male button, "1" after the female
	 * button, or the server's gener after a load. If neither a tap nor a load has happened, the
	 * empty string is sent.
	 */
	private String sex="";
	/**
	 * Endpoint MyxinxiTask posts to when it loads the profile.
	 */
	private static final String URL_XINXI="http://203.0.113.18/bangni/customer/customerinfo";
	/**
	 * Endpoint gengxinTask posts to when it saves the edited profile.
	 */
	private static final String URL_GENGXIN="http://203.0.113.18/bangni/customer/updatecustomer";
	/**
	 * Phone number taken from the application object on every onResume and sent as customer_id by
	 * both requests.
	 */
	private String tel;
	private BaseAplication app;
	/**
	 * Runs each time the screen comes to the front, including on return from another screen, so
	 * the fields are reloaded from the server every time. TextUtils.isEmpty is true for both null
	 * and "", and in that case no request is made and the views keep their current contents.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The save request reads tel too, so tel is set here before any save can be triggered.
		app = (BaseAplication) this.getApplication();
		tel = app.getTel();
		if(!TextUtils.isEmpty(tel)){
			// A new task object is created each time because an AsyncTask instance can be executed
			// only once.
			new MyxinxiTask().execute();
		}
	}
	/**
	 * Inflates the layout, binds every view and registers mListener on the sex buttons, the save
	 * button and all 25 presets. mListener dereferences all of these fields on every click, so all
	 * of them must be bound here before any click can arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_xinxi);
		
		// 绑定性别控件
		manButton = (Button) findViewById(R.id.sex_man);
		womanButton = (Button) findViewById(R.id.sex_woman);
		
		// 设置选择性别控件的监听
		manButton.setOnClickListener(mListener);
		womanButton.setOnClickListener(mListener);

		// 保存按钮控件
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(mListener);
	
		// 意见控件
		tnj_tv1 = (TextView) findViewById(R.id.tnj_tv1);
		tnj_tv11=(TextView) findViewById(R.id.tnj_tv11);
		tnj_tv2=(TextView) findViewById(R.id.tnj_tv2);
		tnj_tv22=(TextView) findViewById(R.id.tnj_tv22);
		tnj_tv3=(TextView) findViewById(R.id.tnj_tv3);
		tnj_tv33=(TextView) findViewById(R.id.tnj_tv33);
		tnj_tv4=(TextView) findViewById(R.id.tnj_tv4);
		tnj_tv44=(TextView) findViewById(R.id.tnj_tv44);
		
		tnj_tv1.setOnClickListener(mListener);
		tnj_tv11.setOnClickListener(mListener);
		tnj_tv2.setOnClickListener(mListener);
		tnj_tv22.setOnClickListener(mListener);
		tnj_tv3.setOnClickListener(mListener);
		tnj_tv33.setOnClickListener(mListener);
		tnj_tv4.setOnClickListener(mListener);
		tnj_tv44.setOnClickListener(mListener);
		
				
		tnj_tv5=(TextView) findViewById(R.id.tnj_tv5);
		tnj_tv55=(TextView) findViewById(R.id.tnj_tv55);
		tnj_tv6=(TextView) findViewById(R.id.tnj_tv6);
		tnj_tv66=(TextView) findViewById(R.id.tnj_tv66);
		tnj_tv7=(TextView) findViewById(R.id.tnj_tv7);
		tnj_tv77=(TextView) findViewById(R.id.tnj_tv77);
		tnj_tv8=(TextView) findViewById(R.id.tnj_tv8);
		tnj_tv88=(TextView) findViewById(R.id.tnj_tv88);
		
		tnj_tv5.setOnClickListener(mListener);
		tnj_tv55.setOnClickListener(mListener);
		tnj_tv6.setOnClickListener(mListener);
		tnj_tv66.setOnClickListener(mListener);
		tnj_tv7.setOnClickListener(mListener);
		tnj_tv77.setOnClickListener(mListener);
		tnj_tv8.setOnClickListener(mListener);
		tnj_tv88.setOnClickListener(mListener);
		
		
		tnj_tv9=(TextView) findViewById(R.id.tnj_tv9);
		tnj_tv10=(TextView) findViewById(R.id.tnj_tv10);
		tnj_tv100=(TextView) findViewById(R.id.tnj_tv100);
		tnj_tv_11=(TextView) findViewById(R.id.tnj_tv_11);
		tnj_tv12=(TextView) findViewById(R.id.tnj_tv12);
		tnj_tv122=(TextView) findViewById(R.id.tnj_tv122);
		
		tnj_tv9.setOnClickListener(mListener);
		tnj_tv10.setOnClickListener(mListener);
		tnj_tv100.setOnClickListener(mListener);
		tnj_tv_11.setOnClickListener(mListener);
		tnj_tv12.setOnClickListener(mListener);
		tnj_tv122.setOnClickListener(mListener);
		
		
		tnj_tv13=(TextView) findViewById(R.id.tnj_tv13);
		tnj_tv133=(TextView) findViewById(R.id.tnj_tv133);
		tnj_tv14=(TextView) findViewById(R.id.tnj_tv14);
		
		tnj_tv13.setOnClickListener(mListener);
		tnj_tv133.setOnClickListener(mListener);
		tnj_tv14.setOnClickListener(mListener);
		
		// 绑定投诉建议编译框
		beizhu_ed = (EditText) findViewById(R.id.beizhu_ed);
		// 绑定姓名编辑框
		name_ed = (EditText) findViewById(R.id.name_ed);
		// 绑定年龄编辑框
		age_ed = (EditText) findViewById(R.id.age_ed);
		// 性别显示的控件
		sex_sex_tv = (TextView) findViewById(R.id.sex_sex_tv);
		//所服务的公司
		xuanzhe_gongsi=(TextView) findViewById(R.id.xuanzhe_gongsi);
		//返回按钮
		back_img=(ImageView) findViewById(R.id.back_img);
		// Closes the screen without sending anything, so unsaved edits are dropped.
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				My_xinxiActivity.this.finish();		
			}
		});
	}

	/**
	 * One listener for all clickable views, dispatched on the view id. Ids it does not list fall
	 * through to default and do nothing.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The remark box is read and trimmed on every click, even for the sex and save
			// buttons. This trimmed text is the base that a preset's text is appended to.
			String txt = beizhu_ed.getText().toString().trim();
			// Starts from the trimmed text, so trailing spaces typed by the user are lost when a
			// preset is appended.
			StringBuffer buffer = new StringBuffer(txt);
			switch (v.getId()) {
			// 设置性别是男
			case R.id.sex_man:
				// Shows the male label and stores code "0", the same code that MyxinxiTask
				// compares against when it picks the label after a load.
				sex_sex_tv.setText("男");
				// Marks the male button selected and clears the female one, so only one of the two
				// shows as selected.
				manButton.setSelected(true);
				womanButton.setSelected(false);
				sex="0";
				break;
			// 设置性别是女
			case R.id.sex_woman:
				// Female label with code "1"; the male button is deselected.
				sex_sex_tv.setText("女");
				womanButton.setSelected(true);
				manButton.setSelected(false);
				sex="1";
				break;
				//选择建议的按钮
			case R.id.tnj_tv1:
				// A comma goes in only when the box already has text. Empty plus preset A gives
				// "A"; then "A" plus preset B gives "A,B". Text made only of spaces trims to ""
				// and gets no comma.
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				// Each case appends a different string resource. The text comes from resources, so
				// it follows the device's locale.
				buffer.append(getResources().getString(R.string.my_yijian_fy));
				// setText replaces the whole box with the joined text. Tapping the same preset
				// twice therefore gives "A,A".
				beizhu_ed.setText(buffer);
				// Selection only controls how the buttons look. The box can hold text from several
				// presets while only the most recent one is marked.
				tnj_tv1.setSelected(true);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			// Same append-then-select steps as the case above with the next string resource; only
			// the position of the true flag changes.
			case R.id.tnj_tv11:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_fa));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(true);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			// From here to the last preset case, every case repeats the comma rule, appends its
			// own resource and moves the single selected mark onto its own view.
			case R.id.tnj_tv2:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_fjb));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(true);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv22:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_xzb));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(true);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv3:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_gxy));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(true);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv33:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_gxb));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(true);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv4:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_xjt));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(true);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv44:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_xjgs));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(true);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			// First case of the second block of eight; its true flag sits in the second group of
			// setSelected calls.
			case R.id.tnj_tv5:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_xlsc));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(true);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv55:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_xlsj));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(true);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;

			case R.id.tnj_tv6:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_wy));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(true);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv66:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_ky));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(true);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv7:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_gyh));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(true);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv77:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_dnjb));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(true);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv8:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_yxjb));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(true);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv88:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_bm));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(true);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			// First case of the block of six; the same steps apply.
			case R.id.tnj_tv9:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_ca));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(true);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv10:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_tnb));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(true);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv100:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_gzxz));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(true);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv_11:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_tf));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(true);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv12:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_lncd));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(true);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv122:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_ngs));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(true);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			// First case of the last block of three.
			case R.id.tnj_tv13:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_ncx));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(true);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(false);
				break;
			case R.id.tnj_tv133:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_pjsb));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(true);
				tnj_tv14.setSelected(false);
				break;
			// Last preset case. It marks tnj_tv14 and clears the other 24.
			case R.id.tnj_tv14:
				if(!TextUtils.isEmpty(txt)){
					buffer.append(",");
				}
				buffer.append(getResources().getString(R.string.my_yijian_lnyy));
				beizhu_ed.setText(buffer);
				tnj_tv1.setSelected(false);
			    tnj_tv11.setSelected(false);
				tnj_tv2.setSelected(false);
				tnj_tv22.setSelected(false);
				tnj_tv3.setSelected(false);
				tnj_tv33.setSelected(false);
				tnj_tv4.setSelected(false);
				tnj_tv44.setSelected(false);
				
				tnj_tv5.setSelected(false);
				tnj_tv55.setSelected(false);
				tnj_tv6.setSelected(false);
				tnj_tv66.setSelected(false);
				tnj_tv7.setSelected(false);
				tnj_tv77.setSelected(false);
				tnj_tv8.setSelected(false);
				tnj_tv88.setSelected(false);
				
				tnj_tv9.setSelected(false);
				tnj_tv10.setSelected(false);
				tnj_tv100.setSelected(false);
				tnj_tv_11.setSelected(false);
				tnj_tv12.setSelected(false);
				tnj_tv122.setSelected(false);
				
				tnj_tv13.setSelected(false);
				tnj_tv133.setSelected(false);
				tnj_tv14.setSelected(true);
				break;
				//保存按钮
			case R.id.save_btn:
				// Each press starts a separate save request, so pressing repeatedly sends the form
				// more than once.
				new gengxinTask().execute();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Fetches the profile for tel and fills the name, age, sex and remark views. The request runs
	 * on a background thread, and the views are updated in onPostExecute.
	 */
	class MyxinxiTask extends AsyncTask<Void, Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Called before the network work starts. Every path through onPostExecute calls
			// dismissDialog, so the two calls are always paired.
			showDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// Fills the shared field map from the background thread. The request body is then
			// exactly customer_id=<encoded tel>.
			map.put("customer_id", tel);
			try {
				// 创建url对象
				URL url = new URL(URL_XINXI);
				// 创建HttpURLConnection对象
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 设置连接超时时间，6秒
				conn.setConnectTimeout(6000);
				// 设置请求POST
				conn.setRequestMethod("POST");
				// 设置这个连接可以向服务器传递数据
				conn.setDoOutput(true);
				// POST请求不能使用缓存
				conn.setUseCaches(false);
				// 获得连接的输出流，写向服务器
				OutputStream os = conn.getOutputStream();
				// Writes the form body, for example "customer_id=123" for tel "123". URL encoding
				// leaves only ASCII characters, so the default charset used by getBytes gives the
				// same bytes.
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				// Any status other than 200 skips reading the body and leaves result null, which
				// onPostExecute reports as a network problem.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 获得服务器返回的输入流 读取数据
					InputStream is = conn.getInputStream();
					// The reply is decoded as GB2312. readLine strips line endings, so a JSON
					// reply split over several lines is joined into one string.
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = null;
					while ((line = br.readLine()) != null) {
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}
				// 断开连接
				conn.disconnect();
			} catch (Exception e) {
				// Connection or I/O failures are caught here, and result stays null unless the
				// body had already been read.
				e.printStackTrace();
			}
			// Logs the raw reply; a failed request logs "null".
			Log.e("信息", ""+result);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means no usable reply. The user gets a network toast and the views are
			// left untouched.
			if(result==null){
				Toast.makeText(My_xinxiActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				dismissDialog();
			}else{
				try {
					// Expected reply: {"result":true,"data":{"customer":{...}}} with the six
					// string keys read below. A parse error or a missing key throws, the exception
					// is caught, and only the dialog is dismissed.
					JSONObject jsonObject=new JSONObject(result);
					boolean tag = jsonObject.getBoolean("result");
					// When result is false, nothing is updated and no message is shown.
					if(tag){
						// created_time and modified_time are read but not shown. Because every
						// getString call comes before the first setText, a missing key leaves all
						// four views unchanged.
						String customer_name,years_old,gener,created_time,modified_time,remark;
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject customer = data.getJSONObject("customer");
						customer_name = customer.getString("customer_name");
				        years_old = customer.getString("years_old");
				        gener= customer.getString("gener");
				        // Copies the server's code into the shared field so that saving without
				        // tapping a sex button sends the same value back. This copy runs before
				        // the later getString calls, so it still takes effect if one of them
				        // throws.
				        sex = gener;
				        created_time=customer.getString("created_time");
				        modified_time=customer.getString("modified_time");
				        remark=customer.getString("remark");
				        //设置数据
				        name_ed.setText(customer_name);
				        age_ed.setText(years_old);
				        // The raw code shown here is replaced at once by the label chosen below.
				        sex_sex_tv.setText(gener);
				        beizhu_ed.setText(remark);
				        // Only "0" gives the male label; any other value, such as "1" or "", shows
				        // the female label.
				        if(gener.equals("0")){
				        	sex_sex_tv.setText("男");
						}else{
							sex_sex_tv.setText("女");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after both a successful update and a parse failure, so the dialog is
				// never left open on this path.
				dismissDialog();
			}
		}
	}
	/**
	 * Sends the edited profile and closes the screen when the server reports success.
	 */
	class gengxinTask extends AsyncTask<Void, Void,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// A local map created on each run, so the body holds exactly these six keys whatever
			// happened in earlier runs.
			Map<String, String> map=new HashMap<>();
			// The values are taken at the moment the task runs and trimmed, so surrounding spaces
			// are never sent.
			String name = name_ed.getText().toString().trim();
			String age = age_ed.getText().toString().trim(); 
			String beizhu = beizhu_ed.getText().toString().trim();
			map.put("customer_name",name);
			map.put("years_old", age);
			// Sends whatever code the sex field holds at this moment; see the rules on the field.
			map.put("gener", sex);
			map.put("remark", beizhu);
			map.put("company_id", gongsi_id);
			// tel was set by the most recent onResume.
			map.put("customer_id", tel);
			try {
				// 创建url对象
				URL url = new URL(URL_GENGXIN);
				// 创建HttpURLConnection对象
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 设置连接超时时间，6秒
				conn.setConnectTimeout(6000);
				// 设置请求POST
				conn.setRequestMethod("POST");
				// 设置这个连接可以向服务器传递数据
				conn.setDoOutput(true);
				// POST请求不能使用缓存
				conn.setUseCaches(false);
				// 获得连接的输出流，写向服务器
				OutputStream os = conn.getOutputStream();
				// The pair order follows HashMap iteration order, not the order of the put calls.
				// Values are URL-encoded, so a remark "a,b" is sent as remark=a%2Cb and a space
				// becomes +.
				os.write(getRequestData(map, "utf-8").toString().getBytes());
				os.flush();
				os.close();
				// A non-200 status leaves result null, and the else branch below shows the network
				// toast.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 获得服务器返回的输入流 读取数据
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = null;
					while ((line = br.readLine()) != null) {
						buffer.append(line);
					}
					result = buffer.toString();
					br.close();
				}
				// 断开连接
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Logs the raw save reply, or "null" when the request failed.
			Log.e("qqqqqq", ""+result);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any reply with a boolean "result" key decides the outcome. A reply that is not JSON
			// or lacks the key is caught, and only the dialog is dismissed, with no message.
			if(result!=null){
				try {
					JSONObject jsonObject=new JSONObject(result);
					boolean tag = jsonObject.getBoolean("result");
					if(tag){
						// Success closes the screen. The toast uses the activity as its context
						// and is shown as part of the same callback.
						finish();
						Toast.makeText(My_xinxiActivity.this, "保存成功", Toast.LENGTH_SHORT).show();		
					}else{
						// The server answered but refused the update. The screen stays open, so
						// the user can change the fields and save again.
						Toast.makeText(My_xinxiActivity.this, "信息提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called on both the parsed and the failed-parse paths, so the dialog opened in
				// onPreExecute is closed.
				dismissDialog();
			}else{
				Toast.makeText(My_xinxiActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				// A null result means the request failed or the status was not 200. The screen
				// stays open with the user's edits.
				dismissDialog();
			}
		}
	}
	/**
	 * Builds an application/x-www-form-urlencoded style body. For each entry it appends
	 * key=encodedValue&; values are encoded with the given charset name, but keys are appended as
	 * they are. For example {a:"x y"} becomes "a=x+y&" and then "a=x+y". It is static and depends
	 * on no activity state, so both tasks can call it directly.
	 */
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();

		try {
			// The entries come out in the map's iteration order, which for a HashMap is not the
			// order of insertion.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode)).append("&");
			}
			// Drops the trailing &. With an empty map there is none, deleteCharAt(-1) throws
			// StringIndexOutOfBoundsException, and the catch below leaves the buffer empty.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);

		} catch (Exception e) {
			// An exception from encode or deleteCharAt is swallowed, and the text built up to that
			// point is returned.
			e.printStackTrace();
		}

		// Returns the buffer rather than a String; both callers call toString before turning it
		// into bytes.
		return stringBuffer;
	}

}
