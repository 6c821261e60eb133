package cn.evledex.calendar.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 二十四节气: the term whose solar longitude (a multiple of 15 degrees) the sun reaches during a
 * day of China time. The longitude comes from the low-precision solar formula, good to a few
 * minutes.
 */
public class SolarTerms {

	/** From 0 degrees (春分) on, every 15 degrees. */
	private static final String[] TERMS = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
			"大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒",
			"立春", "雨水", "惊蛰" };

	private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+8");

	/** The term that falls on the calendar's day, or null for none. */
	public static String getSolarTerm(Calendar calendar) {
		Calendar day = Calendar.getInstance(CHINA);
		day.clear();
		day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		long start = day.getTimeInMillis();
		double from = longitude(start);
		double to = longitude(start + 24L * 3600 * 1000);
		int a = (int) Math.floor(from / 15);
		int b = (int) Math.floor(to / 15);
		if (a == b) {
			return null;
		}
		return TERMS[b % 24];
	}

	/** Apparent ecliptic longitude of the sun, 0 to 360 degrees, at the instant. */
	static double longitude(long millis) {
		double n = millis / 86400000.0 + 2440587.5 - 2451545.0;
		double l = 280.460 + 0.9856474 * n;
		double g = Math.toRadians(357.528 + 0.9856003 * n);
		double lambda = l + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
		lambda %= 360;
		return lambda < 0 ? lambda + 360 : lambda;
	}
}
