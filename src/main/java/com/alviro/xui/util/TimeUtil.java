package com.alviro.xui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtil {
	public static final String FORMAT_DATE = "yyyy-MM-dd";

	private TimeUtil() {}

	public static String formatTime(long millis, String format) {
		return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
	}

	/** Parses a FORMAT_DATE text; null when it can't. */
	public static Date parseToDate(String date) {
		try {
			return new SimpleDateFormat(FORMAT_DATE, Locale.US).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	/** Negative when a is before b, 0 when equal, positive when after. */
	public static int DateCompare(Date a, Date b) {
		return a.compareTo(b);
	}

	public static String getCurrentDate() {
		return formatTime(System.currentTimeMillis(), FORMAT_DATE);
	}

	public static long getCurrentTimeStamp() {
		return System.currentTimeMillis();
	}
}
