/*
 * Wraps ViewPager touch handling so an IllegalArgumentException thrown by the base class during
 * multi-touch is swallowed; both handlers then return false, so that event step is neither
 * intercepted nor consumed.
 */
package com.lanravio.momhelpers.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 缩放图片时多点触控会让 ViewPager 抛出 IllegalArgumentException（pointerIndex out of range），
 * 这里吞掉这个异常
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
