package com.lanravio.momhelpers.utils;

import android.text.TextUtils;
import android.widget.EditText;

public class Utils {

	/**
	 * 有一个输入框为空（只有空白也算空）时为 true
	 */
	public static boolean hasEmpty(EditText... views) {
		for (EditText view : views) {
			if (TextUtils.isEmpty(view.getText().toString().trim())) {
				return true;
			}
		}
		return false;
	}
}
