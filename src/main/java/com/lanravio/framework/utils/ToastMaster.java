package com.lanravio.framework.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravio.framework.BaseApplaction;
import com.lanravio.framework.R;

/**
 * 统一弹出提示；新的提示会取消还在显示的上一个
 */
public class ToastMaster {

	private static Toast current;

	public static void shortToast(String text) {
		show(Toast.makeText(BaseApplaction.getInstance(), text, Toast.LENGTH_SHORT));
	}

	public static void shortToast(int resId) {
		shortToast(BaseApplaction.getInstance().getString(resId));
	}

	public static void longToast(String text) {
		show(Toast.makeText(BaseApplaction.getInstance(), text, Toast.LENGTH_LONG));
	}

	public static void longToast(int resId) {
		longToast(BaseApplaction.getInstance().getString(resId));
	}

	/**
	 * 底部的提示条
	 */
	public static void popToast(Context context, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_tips, null);
		((TextView) view.findViewById(R.id.mall_tips)).setText(text);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		show(toast);
	}

	public static void popToast(Context context, int resId) {
		popToast(context, context.getString(resId));
	}

	/**
	 * 屏幕中间的提示
	 */
	public static void popCenterTips(Context context, String text) {
		popCenterTips(context, 0, text);
	}

	/**
	 * 屏幕中间的提示，iconResId 为 0 时不显示图标
	 */
	public static void popCenterTips(Context context, int iconResId, String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_center_tips, null);
		ImageView icon = (ImageView) view.findViewById(R.id.mall_tips1);
		if (iconResId != 0) {
			icon.setImageResource(iconResId);
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.mall_tips2)).setText(text);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		show(toast);
	}

	private static void show(Toast toast) {
		if (current != null) {
			current.cancel();
		}
		current = toast;
		toast.show();
	}
}
