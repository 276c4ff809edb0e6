package com.lanravio.momhelpers.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的解析与显示。服务器的时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 按 pattern 解析，失败时返回 null
	 */
	public static Date parse(String time, String pattern) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * yyyy-MM-dd，如宝宝生日
	 */
	public static String formart(Calendar calendar) {
		return format(calendar.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 当前时间，服务器的格式
	 */
	public static String formartCurrentDate() {
		return format(new Date(), SERVER_FORMAT);
	}

	/**
	 * 帖子详情、回复的时间：刚刚、N分钟前、N小时前（当天），今年的 MM-dd HH:mm，更早的 yyyy-MM-dd HH:mm
	 */
	public static String getPostTimeFormat(String time) {
		Date date = parse(time, SERVER_FORMAT);
		if (date == null) {
			return time == null ? "" : time;
		}
		String recent = recentToday(date);
		if (recent != null) {
			return recent;
		}
		return format(date, isThisYear(date) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
	}

	/**
	 * 列表中帖子、文章的时间：刚刚、N分钟前、N小时前（当天），昨天，今年的 MM-dd，更早的 yyyy-MM-dd
	 */
	public static String getChannelPostTimeFormat(String time) {
		Date date = parse(time, SERVER_FORMAT);
		if (date == null) {
			return time == null ? "" : time;
		}
		String recent = recentToday(date);
		if (recent != null) {
			return recent;
		}
		if (daysBeforeToday(date) == 1) {
			return "昨天";
		}
		return format(date, isThisYear(date) ? "MM-dd" : "yyyy-MM-dd");
	}

	/**
	 * 求助发出了多久：刚刚、N分钟前、N小时前、N天前（30 天内），更早的 yyyy-MM-dd；解析不了时返回空串
	 */
	public static String getDiffDiscBBs(String time, Context context) {
		Date date = parse(time, SERVER_FORMAT);
		if (date == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * 交易明细、评价等的时间：MM-dd HH:mm
	 */
	public static String getDealDetailTime(String time) {
		Date date = parse(time, SERVER_FORMAT);
		if (date == null) {
			return time == null ? "" : time;
		}
		return format(date, "MM-dd HH:mm");
	}

	/**
	 * 交易明细按月分组的标题：yyyy年MM月
	 */
	public static String getDealTimeYearAndMonth(String time) {
		Date date = parse(time, SERVER_FORMAT);
		if (date == null) {
			return time == null ? "" : time;
		}
		return format(date, "yyyy年MM月");
	}

	/**
	 * 聊天中的时间：今天的 HH:mm，昨天 HH:mm，今年的 MM-dd HH:mm，更早的 yyyy-MM-dd HH:mm
	 */
	public static String parseTimeForCurrentChat(long time) {
		Date date = new Date(time);
		int days = daysBeforeToday(date);
		if (days == 0) {
			return format(date, "HH:mm");
		} else if (days == 1) {
			return "昨天 " + format(date, "HH:mm");
		}
		return format(date, isThisYear(date) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
	}

	/**
	 * 最近消息列表中的时间：今天的 HH:mm，昨天，今年的 MM-dd，更早的 yyyy-MM-dd
	 */
	public static String parseTimeForRecentList(long time) {
		Date date = new Date(time);
		int days = daysBeforeToday(date);
		if (days == 0) {
			return format(date, "HH:mm");
		} else if (days == 1) {
			return "昨天";
		}
		return format(date, isThisYear(date) ? "MM-dd" : "yyyy-MM-dd");
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 今天之内的时间：刚刚、N分钟前、N小时前；否则 null
	 */
	private static String recentToday(Date date) {
		if (daysBeforeToday(date) != 0) {
			return null;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		return diff / HOUR + "小时前";
	}

	/**
	 * 0 为今天，1 为昨天……（按日历日算）
	 */
	private static int daysBeforeToday(Date date) {
		Calendar today = startOfDay(new Date());
		Calendar day = startOfDay(date);
		return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (double) DAY);
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static boolean isThisYear(Date date) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(date);
		return c.get(Calendar.YEAR) == year;
	}
}
