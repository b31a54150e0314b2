/*
 * Posts a staff application as multipart/form-data. Each map entry becomes a text part, and each
 * file becomes a part named file with type image/jpeg, streamed in 1 KB chunks; the closing
 * boundary follows. The call blocks on the network, so it has to run off the main thread. It
 * reports only through the Handler: 291 when the server answers 200 with a JSON result of true,
 * 292 for every other outcome, including exceptions.
 */
package com.example.bangnifuwu;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 兼职申请的上传：表单字段和照片一起以 multipart/form-data 提交，结果发给 Handler（291 成功，292 失败）
 */
public class UploadService {

	private static final String URL_JIANZHI = "http://203.0.113.18/bangni/staff/applyForStaff";
	private static final String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
	private Handler handler;

	public UploadService(Handler handler) {
		this.handler = handler;
	}

	public void uploadFileToServer(Map<String, String> params, ArrayList<File> files) {
		// Starts false, so an exception, a non-200 status or a JSON result of false all end in
		// message 292.
		boolean success = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(URL_JIANZHI).openConnection();
			conn.setConnectTimeout(6000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each part is --BOUNDARY, a header, a blank line, the value and CRLF. The server
				// splits the body into parts on exactly this sequence.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (File file : files) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				// CRLF ends the binary body before the next boundary line.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter puts -- after the boundary; without it the body is incomplete.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "Gb2312"));
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				br.close();
				Log.e("兼职上传：", buffer.toString());
				success = new JSONObject(buffer.toString()).getBoolean("result");
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sent after the try block, so the Handler gets exactly one message per call, even when
		// files or params is null and the loop throws.
		handler.sendEmptyMessage(success ? 291 : 292);
	}
}
