/*
 * Edits one saved address and submits it to the server. onCreate fills the screen from the extras
 * sent by the address list, and sheng, shi and qu hold the region parts that go into the request.
 * onResume replaces those parts with the application object's current names whenever its checked
 * flag is set, then clears the flag. The confirm button runs xiugaiTask only when all three parts
 * are non-empty. On a true result the task stores the contact phone and a success flag in the
 * application object and closes the screen.
 */
package com.example.bangnifuwu.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.dingdan.MapActivity;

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

public class My_xiugai_addressctivity extends BaseActivity {
	private BaseAplication app;
	private ImageView back_img;
	private Button queren_btn;
	private Intent intent;
	private LinearLayout dingdan_map_layout;

	private TextView address_tv;
	private EditText menpai_Address_tv;
	private EditText mobile_et;

	private String sheng;
	private String shi;
	private String qu;
	private String menpaihao;
	private String dianhua;
	private String address;
	private String address1;
	private String location_no;
//	修改地址
	private static final String URL_XIUGAI="http://203.0.113.10/bangni/order/customerupdaddress";
	private Map<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_xiugai_addressctivity);
		app = (BaseAplication)getApplication();
		back_img=(ImageView) findViewById(R.id.back_img);
		address_tv=(TextView) findViewById(R.id.address_tvv);
		menpai_Address_tv=(EditText) findViewById(R.id.menpai_Address_tvv);
		mobile_et=(EditText) findViewById(R.id.mobile_ett);
		queren_btn=(Button) findViewById(R.id.queren_btn);
		dingdan_map_layout=(LinearLayout) findViewById(R.id.dingdan_map_layout);
		back_img.setOnClickListener(mListener);
		dingdan_map_layout.setOnClickListener(mListener);
		queren_btn.setOnClickListener(mListener);
		map=new HashMap<String, String>();
		intent=getIntent();
		sheng =intent.getStringExtra("province");
		shi =intent.getStringExtra("city");
		qu =intent.getStringExtra("area");
		menpaihao =intent.getStringExtra("detail");
		dianhua =intent.getStringExtra("telphone");
		location_no =intent.getStringExtra("location_no");
		Log.e("门2：",menpaihao);	
		// The region line is a plain concatenation: extras "A", "B" and "C" display as "ABC" with
		// no separators.
		address_tv.setText(sheng + shi + qu);
		menpai_Address_tv.setText(menpaihao);
		mobile_et.setText(dianhua);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag below makes each setting apply once; qu takes the area name, and the
		// region line then shows only that name instead of the concatenation.
		if(app.isChecked()){
			String txt= app.getmCurrentAreaName();
			address_tv.setText(txt);
			sheng = app.getmCurrentProviceName();
			shi = app.getmCurrentCityName();
			qu = txt;
			app.setChecked(false);
		}


	}



	private View.OnClickListener mListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dingdan_map_layout:
				intent=new Intent(My_xiugai_addressctivity.this, MapActivity.class);
				startActivity(intent);
				break;
			case R.id.back_img:
				finish();
				break;
			case R.id.queren_btn:
				// If any region part is empty, the screen closes without sending anything.
				if (!sheng.isEmpty() 
						&& !shi.isEmpty()
						&& !qu.isEmpty()) {
					new xiugaiTask().execute();
				}else {
					finish();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Same form encoding as the address list uses: an empty map yields an empty buffer through the
	 * caught deleteCharAt(-1).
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
			stringBuffer.deleteCharAt(stringBuffer.length()-1);
			return stringBuffer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}
	class xiugaiTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}
		@Override
		protected String doInBackground(Void... params) {
			String result=null;
			// Fields are read when the task runs, so the body carries the edited text, not the
			// values loaded in onCreate.
			String tel=mobile_et.getText().toString().trim();
			String detail=menpai_Address_tv.getText().toString().trim();
			// Saved to the application object before the request, so it is kept even if the update
			// fails.
			app.setMenpaihao(detail);
			// The same nine keys are written on every run, so a reused map sends only fresh
			// values.
			map.put("telphone",tel);
			map.put("location_no",location_no);
			map.put("province",sheng);
			map.put("city",shi);
			map.put("area",qu);
			map.put("detail",detail);
			map.put("customer_id",app.getTel());
			// abscissa and ordinate come from the application object's getJingdu and getWeidu, not
			// from fields on this screen.
			map.put("abscissa",app.getJingdu());
			map.put("ordinate",app.getWeidu());
			URL url;
			try {
				url = new URL(URL_XIUGAI);

				HttpURLConnection conn=(HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os= conn.getOutputStream();
				os.write(getRequestData(map,"utf-8").toString().getBytes());
				os.flush();
				os.close();
				// Any status other than 200 leaves result null, which onPostExecute reports as a
				// network problem.
				if (conn.getResponseCode()==200) {
					InputStream is= conn.getInputStream();
					BufferedReader br=
							new BufferedReader(new InputStreamReader(is,"Gb2312"));

					StringBuffer buffer=new StringBuffer();
					String line;
					while ((line=br.readLine())!=null) {
						buffer.append(line);
					}
					result=buffer.toString();
					br.close();
				}
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("修改地址：", String.valueOf(result));
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result ==null){
				Toast.makeText(My_xiugai_addressctivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				dismissDialog();
				return;
			}
			try {
				JSONObject jsonObject=new JSONObject(result);
				boolean bool=jsonObject.getBoolean("result");
				// On true, the trimmed phone field is saved with setLianxiTel and setSuccess(true)
				// is set before finish; on false the screen stays open so the input can be
				// corrected.
				if (bool) {
					String infoStr =mobile_et.getText().toString().trim();

					app.setLianxiTel(infoStr);
					app.setSuccess(true);
					Toast.makeText(My_xiugai_addressctivity.this, "修改地址成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(My_xiugai_addressctivity.this, "信息不完整，请补充完整", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dismissDialog();
		}


	}
}
