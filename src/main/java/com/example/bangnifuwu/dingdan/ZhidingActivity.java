/*
 * Switches between two fragments declared in the layout, found by id, using two text tabs above
 * them. mFragmentlist and mtextList are filled in the same order, index 0 for zhiding_ayi and 1
 * for my_ayi, and setTab relies on that pairing to show one fragment, hide the other and mark the
 * matching tab selected. The no-choice button and the back image both close the screen.
 */
package com.example.bangnifuwu.dingdan;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bangnifuwu.BaseActivity;
import com.example.bangnifuwu.R;

import java.util.ArrayList;
import java.util.List;

public class ZhidingActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	private ImageView back_img;
	private Button no_xuanze_btn;
	private TextView zhiding_ayi_tv,my_ayi_tv,chankan_mendian_tv;
	private FragmentManager manager;
	private Fragment zhiding_ayi_fragment,my_ayi_fragment;
	private List<Fragment> mFragmentlist;
	private List<TextView> mtextList;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiding);
		no_xuanze_btn = (Button) findViewById(R.id.no_xuanze_btn);
		zhiding_ayi_tv = (TextView) findViewById(R.id.zhiding_ayi_tv);
		my_ayi_tv = (TextView) findViewById(R.id.my_ayi_tv);
		
		zhiding_ayi_tv.setOnClickListener(mListener);
		my_ayi_tv.setOnClickListener(mListener);
		no_xuanze_btn.setOnClickListener(mListener);
		
		
		manager = getFragmentManager();
		mFragmentlist = new ArrayList<Fragment>();
		mtextList = new ArrayList<TextView>();
		zhiding_ayi_fragment = manager.findFragmentById(R.id.zhiding_ayi_fragment);
		my_ayi_fragment = manager.findFragmentById(R.id.my_ayi_fragment);
		// The add order fixes the tab indices used by setTab and the click handler; both lists
		// must keep the same length and order.
		mFragmentlist.add(zhiding_ayi_fragment);
		mFragmentlist.add(my_ayi_fragment);
		
		mtextList.add(zhiding_ayi_tv);
		mtextList.add(my_ayi_tv);
		
		// Starts on the first tab so only one fragment is visible when the screen opens.
		setTab(0);
		
		
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	
	/**
	 * Walks every index: the one equal to i is shown and its tab selected, all others are hidden
	 * and deselected, in one transaction. For example setTab(1) hides zhiding_ayi_fragment and
	 * shows my_ayi_fragment; an i outside 0..1 hides both.
	 */
	public void setTab(int i){
		FragmentTransaction ft = manager.beginTransaction();
		for(int j=0;j<mFragmentlist.size();j++){
			if(j==i){
				mtextList.get(j).setSelected(true);
				ft.show(mFragmentlist.get(j));
			}else{
				mtextList.get(j).setSelected(false);
				ft.hide(mFragmentlist.get(j));
			}
		}
		ft.commit();
	}

	
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zhiding_ayi_tv:
				setTab(0);
				zhiding_ayi_tv.setSelected(true);
				my_ayi_tv.setSelected(false);
				break;
			case R.id.my_ayi_tv:
				setTab(1);
				my_ayi_tv.setSelected(true);
				zhiding_ayi_tv.setSelected(false);
				break;
			case R.id.no_xuanze_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	
}
