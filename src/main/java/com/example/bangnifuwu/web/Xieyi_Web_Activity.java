/*
 * Shows the service agreement page in a WebView, with a back button that closes the screen.
 */
package com.example.bangnifuwu.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.R;

/**
 * 服务协议页面
 */
public class Xieyi_Web_Activity extends BaseActivity {

	private static final String URL_XIEYI = "http://203.0.113.18/bangni/staff/agreement";
	private WebView webView;
	private ImageView back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_);
		webView = (WebView) findViewById(R.id.webView);
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With a plain WebViewClient, links load inside this WebView rather than in an external
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URL_XIEYI);
	}
}
