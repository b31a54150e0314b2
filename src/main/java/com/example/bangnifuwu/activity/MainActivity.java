/*
 * Hosts four fragments declared in the layout and switches between them with four bottom tab
 * labels, showing one and hiding the other three. On creation it restores a saved login phone
 * number into the application object. Each tab click first checks for a network connection. The
 * order tab also requires a saved login and opens the login screen when there is none. On resume,
 * a one-shot flag on the application object can force the order tab to the front.
 */
package com.example.bangnifuwu.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.BaseAplication;
import com.example.bangnifuwu.Network;
import com.example.bangnifuwu.R;
import com.example.bangnifuwu.my.LogoActivity;
import com.example.bangnifuwu.tools.SharedPrefrensTools;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private Fragment shouye_fragment, dingdan_fragment, jiankang_fragment, wode_fragment;
	private List<Fragment> mFragmentlist;
	private List<TextView> mtextList;
	private TextView tab_shouye_img, tab_dingdan_img, tab_jiankang_img, tab_wode_img;
	private FragmentManager manager;
	private BaseAplication app;
	private String loginTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The application object is shared state, and other screens read the phone number set
		// here.
		app = (BaseAplication) getApplication();
		// An empty default means nobody is logged in, so the application's phone number is left
		// untouched.
		loginTel = SharedPrefrensTools.getString(this, "IS_Login", "");
		if (!TextUtils.isEmpty(loginTel)) {
			app.setTel(loginTel);
		}

		tab_shouye_img = (TextView) findViewById(R.id.dibu_shouye_img);
		tab_dingdan_img = (TextView) findViewById(R.id.dibu_dingdan_img);
		tab_jiankang_img = (TextView) findViewById(R.id.dibu_jiankang_img);
		tab_wode_img = (TextView) findViewById(R.id.dibu_wode_img);

		tab_shouye_img.setOnClickListener(mListener);
		tab_dingdan_img.setOnClickListener(mListener);
		tab_jiankang_img.setOnClickListener(mListener);
		tab_wode_img.setOnClickListener(mListener);

		manager = getFragmentManager();
		mFragmentlist = new ArrayList<Fragment>();
		mtextList = new ArrayList<TextView>();

		// The fragments come from the layout rather than being created here, so they already exist
		// when setTab runs.
		shouye_fragment = manager.findFragmentById(R.id.shouye_fragment);
		dingdan_fragment = manager.findFragmentById(R.id.dingdan_fragment);
		jiankang_fragment = manager.findFragmentById(R.id.jiankang_fragment);
		wode_fragment = manager.findFragmentById(R.id.wode_fragment);
		// The list order defines the tab indexes 0 to 3 used by setTab, and it must match the
		// order of mtextList below.
		mFragmentlist.add(shouye_fragment);
		mFragmentlist.add(dingdan_fragment);
		mFragmentlist.add(jiankang_fragment);
		mFragmentlist.add(wode_fragment);

		mtextList.add(tab_shouye_img);
		mtextList.add(tab_dingdan_img);
		mtextList.add(tab_jiankang_img);
		mtextList.add(tab_wode_img);

		setTab(0);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.dibu_shouye_img:
				// Network availability is checked on every click, so an offline tap leaves the
				// current tab unchanged and only shows a toast.
				if (Network.isNetworkAvailable(getBaseContext())) {
					setTab(0);
				} else {
					Toast.makeText(MainActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.dibu_dingdan_img:
				if (Network.isNetworkAvailable(getBaseContext())) {

					// The saved login is read again on each click, so a login made after onCreate
					// is picked up here.
					loginTel = SharedPrefrensTools.getString(MainActivity.this, "IS_Login", "");
					if (TextUtils.isEmpty(loginTel)) {
						// MainActivity stays on the current tab while the login screen opens on
						// top of it.
						Intent it=new Intent(MainActivity.this,LogoActivity.class);
						startActivity(it);
					} else {
						setTab(1);
					}
				} else {
					Toast.makeText(MainActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.dibu_jiankang_img:
				if (Network.isNetworkAvailable(getBaseContext())) {
					setTab(2);
				} else {
					Toast.makeText(MainActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.dibu_wode_img:
				if (Network.isNetworkAvailable(getBaseContext())) {
					setTab(3);
				} else {
					Toast.makeText(MainActivity.this, "当前没有可用网络！", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Walks all four positions in a single transaction, marking the matching label selected and
	 * showing its fragment while hiding the rest. For example, setTab(1) shows the order fragment
	 * and hides the others. An index outside 0 to 3 hides and deselects all four.
	 */
	public void setTab(int index) {
		FragmentTransaction transaction = manager.beginTransaction();

		for (int i = 0; i < mFragmentlist.size(); i++) {
			if (i == index) {
				mtextList.get(i).setSelected(true);
				transaction.show(mFragmentlist.get(i));
			} else {
				mtextList.get(i).setSelected(false);
				transaction.hide(mFragmentlist.get(i));
			}
		}
		// Nothing becomes visible until this commit.
		transaction.commit();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right after use, so the jump to the order tab happens only once per
		// request.
		if (app.isToDingdan()) {
			setTab(1);
			app.setToDingdan(false);
		}
	}
}
