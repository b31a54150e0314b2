/*
 * Gives fragments the same lazily created progress dialog as the activity base class, built on the
 * activity captured in onAttach. showDialog therefore needs the fragment to be attached, and
 * callers must dismiss the dialog themselves.
 */
package com.example.bangnifuwu;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;

/**
 * 所有Fragment的基类：mActivity 和网络请求时的等待框
 */
public class BaseFragment extends Fragment {

	protected Activity mActivity;
	private ProgressDialog mDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mActivity);
			mDialog.setMessage("加载中...");
			mDialog.setCancelable(true);
		}
		if (!mActivity.isFinishing()) {
			mDialog.show();
		}
	}

	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
