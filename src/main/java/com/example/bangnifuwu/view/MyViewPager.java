/*
 * ViewPager that reports taps. It records where a touch went down, and on release within the
 * system touch slop on both axes it calls the registered listener. It then passes every event on
 * to ViewPager so swiping keeps working.
 */
package com.example.bangnifuwu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 轮播图的ViewPager：单击（按下后几乎没有移动就抬起）时回调 OnSingleTouchListener
 */
public class MyViewPager extends ViewPager {

	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;
	/**
	 * Scaled to the device density; movement smaller than this counts as a tap.
	 */
	private final int touchSlop;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// With a slop of 16 px, down at (50,50) and up at (60,55) is a tap, while up at
			// (80,50) is not.
			if (Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
