/*
 * Gives every subclass one lazily created, cancelable progress dialog shared by showDialog and
 * dismissDialog, and closes it in onDestroy so it does not outlive the activity's window.
 */
package com.example.bangnifuwu;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 所有页面的基类：网络请求时显示等待框
 */
public class BaseActivity extends Activity {

	private ProgressDialog mDialog;

	public void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("加载中...");
			mDialog.setCancelable(true);
		}
		if (!isFinishing()) {
			mDialog.show();
		}
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}
}
