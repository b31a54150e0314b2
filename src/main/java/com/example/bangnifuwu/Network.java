/*
 * Provides two static helpers. One asks the system ConnectivityManager whether an active network
 * is connected. The other sends a URL-encoded form by POST and returns the whole response body as
 * one string, or null on any failure.
 */
package com.example.bangnifuwu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具：判断网络是否可用，POST 请求
 */
public class Network {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Post 方式发送数据请求（utf-8 表单），返回服务器的应答；网络错误或非200时返回 null
	 */
	public static String post(String urlString, Map<String, String> params) {
		// Stays null unless a 200 response is read completely, so callers get null for a network
		// error and for a server error alike.
		String result = null;
		try {
			StringBuffer body = new StringBuffer();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append("&");
				}
				// Only values are URL-encoded; keys are appended as given. For the map {si_id=12}
				// the body is si_id=12. A null value makes encode throw, and the catch turns that
				// into a null result.
				body.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8"));
			}
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes());
			os.flush();
			os.close();
			// A non-200 status skips the read entirely but still reaches disconnect.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				// The response is decoded as GB2312, and its lines are joined without their line
				// breaks.
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "Gb2312"));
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
		return result;
	}
}
