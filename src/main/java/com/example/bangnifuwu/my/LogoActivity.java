/*
 * Logs in by phone number. The trimmed number is kept in a field, and a task posts it to the login
 * endpoint. When the "result" flag is true, the number is saved under "IS_Login" in shared
 * preferences and on the application object, and then the screen finishes. WodeFragment reads that
 * preference to decide whether a user is logged in.
 */
package com.example.bangnifuwu.my;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.tools.SharedPrefrensTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录：输入手机号登录
 */
public class LogoActivity extends BaseActivity {

	private static final String URL_LOGO = "http://203.0.113.10/bangni/customer/login";
	private EditText dianhua_ed;
	private Button logo_btn;
	private ImageView back_img;
	private BaseAplication app;
	/**
	 * Set on each click before the task starts and read again in onPostExecute, so the number
	 * saved is the one that was sent.
	 */
	private String tel;
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		app = (BaseAplication) getApplication();
		dianhua_ed = (EditText) findViewById(R.id.dianhua_ed);
		logo_btn = (Button) findViewById(R.id.logo_btn);
		back_img = (ImageView) findViewById(R.id.back_img);
		logo_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tel = dianhua_ed.getText().toString().trim();
				// Only emptiness is checked; the number's format is left to the server.
				if (TextUtils.isEmpty(tel)) {
					Toast.makeText(LogoActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else {
					new logoTask().execute();
				}
			}
		});
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class logoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			// The map is filled on the background thread; tel was already read from the view on
			// the UI thread.
			map.put("telphone", tel);
			String result = Network.post(URL_LOGO, map);
			Log.e("登录", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result == null) {
				Toast.makeText(LogoActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getBoolean("result")) {
					// WodeFragment checks this preference on resume, and app.setTel supplies the
					// customer_id sent with order reviews.
					SharedPrefrensTools.putString(LogoActivity.this, "IS_Login", tel);
					app.setTel(tel);
					Toast.makeText(LogoActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// The server rejected the number; the screen stays open for another try.
					Toast.makeText(LogoActivity.this, "登录失败，请检查手机号", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
