package com.lanravio.framework.utils;

import com.android.volley.HttpError;
import com.lanravio.framework.BaseApplaction;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

	private static final Pattern PHONE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

	private static final int PASSWORD_MIN_LENGTH = 6;

	private static final int PASSWORD_MAX_LENGTH = 16;

	/**
	 * 应用缓存目录下的子目录；name为null时是缓存目录本身
	 */
	public static File getDiskCachePath(String name) {
		BaseApplaction app = BaseApplaction.getInstance();
		File root = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
		return name == null ? root : new File(root, name);
	}

	/**
	 * 请求失败时给用户看的原因：服务器返回的错误信息，没有时按错误类型说明
	 */
	public static String parseReason(HttpError error) {
		if (error == null) {
			return "未知错误";
		}
		if (error.isServerRespondedError() && error.getCauseMessage() != null
				&& error.getCauseMessage().length() > 0) {
			return error.getCauseMessage();
		}
		switch (error.getErrorCode()) {
		case HttpError.NETWORK_ERROR:
			return "网络连接失败，请检查网络";
		case HttpError.TIME_OUT:
			return "网络连接超时，请稍后重试";
		case HttpError.SERVER_ERROR:
			return "服务器出错了，请稍后重试";
		case HttpError.PARSE_ERROR:
			return "数据解析出错";
		case HttpError.IO_ERROR:
			return "网络读写出错，请稍后重试";
		case HttpError.AUTH_FAILURE_ERROR:
			return "认证失败，请重新登录";
		default:
			return "未知错误";
		}
	}

	/**
	 * 是否手机号：1开头的11位数字
	 */
	public static boolean isPhoneNum(String phoneNum) {
		return phoneNum != null && PHONE_NUM.matcher(phoneNum.trim()).matches();
	}

	/**
	 * 密码长度是否在6到16位之间
	 */
	public static boolean validatePassword(String password) {
		return password != null && password.length() >= PASSWORD_MIN_LENGTH
				&& password.length() <= PASSWORD_MAX_LENGTH;
	}

	/**
	 * 32位小写的MD5
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 金额显示为两位小数，如1.00
	 */
	public static String fomartMoney(float money) {
		return new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 金额保留两位小数
	 */
	public static float valueOfMoney(float money) {
		return new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * 精确的乘法a * b（如单价乘以件数）
	 */
	public static float floatMultiplyFloat(float a, float b) {
		return new BigDecimal(String.valueOf(a)).multiply(new BigDecimal(String.valueOf(b))).floatValue();
	}

	/**
	 * 精确的减法a - b（避免float的误差，如余额减去打赏的金额）
	 */
	public static float floatSubFloat(float a, float b) {
		return new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(b))).floatValue();
	}

	/**
	 * 精确的减法a - b，显示为两位小数（如可用余额：余额减去冻结金额）
	 */
	public static String floatSubString(float a, float b) {
		return new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(b))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 精确的加法a + b（如冻结金额加上提现的金额）
	 */
	public static float floatAddFloat(float a, float b) {
		return new BigDecimal(String.valueOf(a)).add(new BigDecimal(String.valueOf(b))).floatValue();
	}
}
