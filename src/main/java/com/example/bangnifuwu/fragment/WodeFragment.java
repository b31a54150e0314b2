/*
 * The "My" tab shows the stored login phone number, or the login title when none is saved, and
 * routes taps on its three entries. Login state is the "IS_Login" string in shared preferences. It
 * is re-read on every resume and whenever the fragment is unhidden, so a login completed in
 * LogoActivity shows on return. While logged out, a tap on any of the three views opens the login
 * screen.
 */
package com.example.bangnifuwu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.bangnifuwu.BaseFragment;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.my.LogoActivity;
import com.example.bangnifuwu.my.My_addressctivity;
import com.example.bangnifuwu.my.My_xinxiActivity;
import com.example.bangnifuwu.tools.SharedPrefrensTools;

/**
 * “我的”页面：登录、我的信息、我的地址
 */
public class WodeFragment extends BaseFragment {

	private TextView denglu_tv;
	/**
	 * Assigned on each tap just before use; it carries nothing between taps.
	 */
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_wode, container, false);
		denglu_tv = (TextView) rootview.findViewById(R.id.denglu_tv);
		denglu_tv.setOnClickListener(mListener);
		rootview.findViewById(R.id.my_xinxi_layout).setOnClickListener(mListener);
		rootview.findViewById(R.id.my_address_layout).setOnClickListener(mListener);
		return rootview;
	}

	@Override
	public void onResume() {
		super.onResume();
		showLogin();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment switched by hide/show gets no onResume, so this refreshes the label when the
		// tab is shown again.
		if (!hidden) {
			showLogin();
		}
	}

	private void showLogin() {
		String tel = SharedPrefrensTools.getString(mActivity, "IS_Login", "");
		denglu_tv.setText(TextUtils.isEmpty(tel) ? getString(R.string.title_activity_logo) : tel);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String tel = SharedPrefrensTools.getString(mActivity, "IS_Login", "");
			if (TextUtils.isEmpty(tel)) {
				// Logged out: the info and address rows also lead to login.
				intent = new Intent(mActivity, LogoActivity.class);
			} else if (v.getId() == R.id.my_xinxi_layout) {
				intent = new Intent(mActivity, My_xinxiActivity.class);
			} else if (v.getId() == R.id.my_address_layout) {
				intent = new Intent(mActivity, My_addressctivity.class);
			} else {
				return;
			}
			startActivity(intent);
		}
	};
}
