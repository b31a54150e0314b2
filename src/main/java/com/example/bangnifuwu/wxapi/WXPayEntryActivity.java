/*
 * Receives WeChat SDK responses from the intent given to onCreate or onNewIntent. For a response
 * of type 5 with errCode 0, onResp fills a form map from values held by the application object and
 * picks the recharge or order-payment endpoint. ddchenggongTask then posts that map in the
 * background. onPostExecute reads the JSON "result" flag, shows a toast, opens the success screen
 * when it is true, and always finishes.
 */
package com.example.bangnifuwu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.dingdanguanli.Zhifu_succedActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	private BaseAplication app;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private static final String URL_DDZF = "http://203.0.113.1/bangni/order/customerorderpay";
	private static final String URL_DDZF1 = "http://203.0.113.1/bangni/customer/recharge";
	/**
	 * Endpoint chosen by onResp and read by the task; it must be set before execute runs.
	 */
	private static String URL_DDZF2 = "";
	/**
	 * Shared between onResp, which builds it, and doInBackground, which encodes it.
	 */
	private Map<String, String> map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseAplication) this.getApplication();

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Dispatches the launching intent to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {
				// The flag is cleared at once, so a later response takes the order branch unless
				// the flag is set again.
				if (app.isZhongzhi()) {
					app.setZhongzhi(false);
					map = new HashMap<String, String>();
					map.put("telphone", app.getTel());
					map.put("money", app.getPrice());
					URL_DDZF2 = URL_DDZF1;
				} else {
					URL_DDZF2 = URL_DDZF;
					map = new HashMap<String, String>();
					map.put("customer_id", app.getTel());
					map.put("order_id", app.getId());
					
					map.put("payment_pfn", "WxChatPay");
					map.put("payment_method", app.getPlugin_name());
					map.put("price", app.getPrice());
				}
				new ddchenggongTask().execute();
			} else {
				// Any non-zero errCode lands here, shows a toast and closes the screen without
				// contacting the server.
				Toast.makeText(this, "取消支付", 0).show();
				finish();
			}
		}
	}
	
	/**
	 * Joins entries as key=encodedValue with '&', e.g. {money:"9.9"} gives "money=9.9"; entry
	 * order follows the map's iteration. With an empty map, deleteCharAt(-1) throws, the catch
	 * swallows it and an empty buffer is returned.
	 */
	public static StringBuffer getRequestData(Map<String, String> map,
			String encode) {
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encode))
						.append("&");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}
	
	class ddchenggongTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				URL url = new URL(URL_DDZF2);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Reads time out after 6000 ms.
				conn.setReadTimeout(6 * 1000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				OutputStream out = conn.getOutputStream();
				String data = getRequestData(map, "utf-8").toString();
				out.write(data.getBytes());
				out.flush();
				out.close();
				// Any other status leaves result null, which onPostExecute reports as failure.
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is, "Gb2312"));
					StringBuffer buffer = new StringBuffer();
					String line = "";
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
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// No response (network error or non-200 status)
			if (result == null) {
				Toast.makeText(WXPayEntryActivity.this,
						"支付失败，请重试。", 1).show();
				finish();
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// Throws JSONException when "result" is missing or not a boolean; the catch then
				// skips the toasts.
				boolean isSuccess = json.getBoolean("result");
				if (isSuccess) {
					Intent intent = new Intent(WXPayEntryActivity.this,
							Zhifu_succedActivity.class);
					startActivity(intent);
					Toast.makeText(WXPayEntryActivity.this, "支付成功", 1)
							.show();
				} else {
					Toast.makeText(WXPayEntryActivity.this,
							"支付失败，请重试。", 1).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after both outcomes and after a JSON error.
			finish();
		}
	}
}
