package com.lanravio.framework.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void i(Object tag, String msg) {
		Log.i(tagOf(tag), String.valueOf(msg));
	}

	public static void d(Object tag, String msg) {
		Log.d(tagOf(tag), String.valueOf(msg));
	}

	public static void e(Object tag, String msg) {
		Log.e(tagOf(tag), String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e("Logger", String.valueOf(msg));
	}

	private static String tagOf(Object tag) {
		return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
	}

	public static void d(String msg) {
		Log.d("Logger", String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i("Logger", String.valueOf(msg));
	}

	/**
	 * 生成日志TAG
	 */
	public static class LogUtil {

		public static String makeLogTag(Class<?> cls) {
			return cls.getSimpleName();
		}
	}
}
