/*
 * Shows one health-knowledge article. The article id arrives in the "item_kc" extra and goes into
 * the request map. A task posts it only if the network is available at creation. When the "result"
 * flag is true, the reply's data.knowledge_class object fills the title, time and body views, and
 * FinalBitmap loads its image URL. If the device is offline at creation, the screen shows a toast,
 * stays empty and never retries.
 */
package com.example.bangnifuwu.jiankang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * 健康知识的文章详情
 */
public class Jiankang_list_xiangqingActivity extends BaseActivity {

	private static final String URL_XIANGQING = "http://203.0.113.10/bangni/customer/kcinfo";
	private TextView xq_title_tv, xq_time_tv, xq_wenben_tv;
	private ImageView xq_photo_img, back_img;
	private FinalBitmap bitmap;
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiankang_list_xiangqing);
		xq_title_tv = (TextView) findViewById(R.id.xq_title_tv);
		xq_time_tv = (TextView) findViewById(R.id.xq_time_tv);
		xq_wenben_tv = (TextView) findViewById(R.id.xq_wenben_tv);
		xq_photo_img = (ImageView) findViewById(R.id.xq_photo_img);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bitmap = FinalBitmap.create(this);
		// This drawable is shown in the image view when the picture fails to load.
		bitmap.configLoadfailImage(R.drawable.worker_off);
		// A missing extra puts null under "kc_id".
		map.put("kc_id", getIntent().getStringExtra("item_kc"));
		if (Network.isNetworkAvailable(getBaseContext())) {
			new xiangqingTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
	}

	class xiangqingTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = Network.post(URL_XIANGQING, map);
			Log.e("健康详情：", String.valueOf(result));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissDialog();
			// Null means Network.post got no reply.
			if (result == null) {
				Toast.makeText(Jiankang_list_xiangqingActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A false flag leaves the views blank without any message.
				if (jsonObject.getBoolean("result")) {
					JSONObject json = jsonObject.getJSONObject("data").getJSONObject("knowledge_class");
					xq_title_tv.setText(json.getString("name"));
					xq_time_tv.setText(json.getString("created_time"));
					xq_wenben_tv.setText(json.getString("content"));
					// Removes backslashes left in the parsed string, e.g. a value a\/b.jpg becomes
					// a/b.jpg.
					bitmap.display(xq_photo_img, json.getString("image").replace("\\", ""));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
