package com.lanravio.framework.utils;

import android.util.DisplayMetrics;

import com.lanravio.framework.BaseApplaction;

public class ViewUtils {

	private static DisplayMetrics metrics() {
		return BaseApplaction.getInstance().getResources().getDisplayMetrics();
	}

	public static int dip2px(float dip) {
		return (int) (dip * metrics().density + 0.5f);
	}

	public static int getDisplayWidth() {
		return metrics().widthPixels;
	}

	public static int getDisplayHeight() {
		return metrics().heightPixels;
	}
}
