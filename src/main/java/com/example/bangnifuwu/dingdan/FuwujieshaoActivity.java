/*
 * Shows the details of one service: onCreate reads the "si_id" extra and, only when a network is
 * available, binds the views and starts fwxqTask. The task posts that id as a form to the
 * service-info URL in the background, then on the UI thread parses the JSON reply into an image
 * and two texts. getRequestData builds the form body from the shared map. Without a network, only
 * a toast is shown and no view is bound.
 */
package com.example.bangnifuwu.dingdan;

import android.content.Intent;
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

import org.json.JSONObject;

/**
 * 服务介绍页面
 */
public class FuwujieshaoActivity extends BaseActivity {

	private static final String URL_FWXX = "http://203.0.113.1/bangni/order/serviceinfo";
	private String mSi_id;
	/**
	 * Reused by every fwxqTask run; only the "si_id" key is ever put, so a rerun overwrites it.
	 */
	private Map<String,String> map=new HashMap<String,String>();
	private FinalBitmap bitmap;

	private ImageView  back_img;// 返回
	private ImageView xiangqing_img;
	private TextView shengming_tv;//服务说明
	private TextView biaozhun_tv;//标准收费
private	Intent intent;
@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuwujieshao);
		
		//当前网络可用；
				if(Network.isNetworkAvailable(getBaseContext())){
		xiangqing_img=(ImageView)findViewById(R.id.xiangqing_img);
		shengming_tv=(TextView)findViewById(R.id.shengming_tv);
		biaozhun_tv=(TextView)findViewById(R.id.biaozhun_tv);
		
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FuwujieshaoActivity.this.finish();
			}
		});
        bitmap=FinalBitmap.create(this);
		// If the detail image fails to load, FinalBitmap shows this drawable instead.
		bitmap.configLoadfailImage(R.drawable.dingdan_chakan);
		 
		intent=getIntent();
		// Read before the task starts because doInBackground puts this value into the request map.
		mSi_id = intent.getStringExtra("si_id");
		Log.e("si_id:", mSi_id);
		new fwxqTask().execute();

		}else{
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
	
}
class fwxqTask extends AsyncTask<Void, Void, String>{
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		FuwujieshaoActivity.this.showDialog();
	}

		@Override
		protected String doInBackground(Void... params) {
			InputStream is=null;
			String result=null;
			//将值放入map集合向服务器提交
			map.put("si_id", mSi_id);
			try {
				URL url=new URL(URL_FWXX);
				HttpURLConnection conn=(HttpURLConnection) url.openConnection();
				// Limits only the connect phase to 6000 ms; reading the reply has no timeout set
				// here.
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream os=conn.getOutputStream();
				// For si_id "12 3" the body is "si_id=12+3". The encoded text is ASCII, so the
				// default charset of getBytes does not change it.
				os.write(getRequestData(map,"utf-8").toString().getBytes());
				os.flush();
				os.close();
				// Any other status leaves result null, which onPostExecute reports as a network
				// problem.
				if (conn.getResponseCode() == 200) {
					is=conn.getInputStream();
					// The reply is decoded as GB2312, and readLine drops line breaks, so the lines
					// are joined into one string.
					BufferedReader br=new BufferedReader(new InputStreamReader(is,"Gb2312"));
					StringBuffer buffer=new StringBuffer();
					String line=null;
					while ((line=br.readLine())!=null) {
						buffer.append(line);
					}
					result=buffer.toString();
					br.close();
			}
				conn.disconnect();
				
			} catch (Exception  e) {
				
				e.printStackTrace();
			}
			Log.e("服务详细：", String.valueOf(result));
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			FuwujieshaoActivity.this.dismissDialog();
			// Null means an exception was thrown or the status was not 200.
			if(result==null){
				Toast.makeText(FuwujieshaoActivity.this, "请检查您的网络连接。。", Toast.LENGTH_LONG).show();
			}else{
				try {
					JSONObject jsonObject=new JSONObject(result);
					boolean tag=jsonObject.getBoolean("result");
					// When "result" is false, nothing is shown and the views stay empty.
					if(tag){
						JSONObject json=jsonObject.getJSONObject("data");
						JSONObject serviceinfo=json.getJSONObject("service_info");
						String xq_img=serviceinfo.getString("image").replace("\\", "");
						// These two values are discarded, but getString still throws if a key is
						// absent; that aborts before any view is set.
						serviceinfo.getString("si_id");
						serviceinfo.getString("name");
						String shengming=serviceinfo.getString("description");
						String biaozhunshoufei=serviceinfo.getString("description1");
						bitmap.display(xiangqing_img, xq_img);
						shengming_tv.setText(shengming);
						biaozhun_tv.setText(biaozhunshoufei);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}	
	/**
	 * Joins entries as key=value pairs separated by "&", with each value URL-encoded in the given
	 * charset. Pair order follows HashMap iteration.
	 */
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey())
						.append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			// With an empty map, the length is 0 and deleteCharAt(-1) throws; the catch then
			// returns an empty buffer.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1); //删除最后的一个"&"
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	
}
