package com.lanravio.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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

	public static int getDimenPx(int resId) {
		return BaseApplaction.getInstance().getResources().getDimensionPixelSize(resId);
	}

	public static int getStatuBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	private static long lastClickTime;

	/**
	 * 距上一次调用不到 500 毫秒时为 true（连点）
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		if (interval > 0 && interval < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 收起view弹出的软键盘
	 */
	public static void hideSoftInputFromWindow(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
