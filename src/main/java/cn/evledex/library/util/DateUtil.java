package cn.evledex.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting between milliseconds, Date and text.
 */
public class DateUtil {

	/** The format the calendar server writes its times in. */
	public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static SimpleDateFormat getSimpleDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	public static String fmtTimeMillsToString(long time, SimpleDateFormat format) {
		return format.format(new Date(time));
	}

	public static String getDateToString(Date date, String pattern) {
		return getSimpleDateFormat(pattern).format(date);
	}

	/**
	 * Text that does not parse throws IllegalArgumentException.
	 */
	public static long fmtStringToTimeMills(String text, SimpleDateFormat format) {
		try {
			return format.parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad date: " + text, e);
		}
	}

	/**
	 * A server date ("yyyy-MM-dd") and time of day ("HH:mm:ss", "HH:mm" or "HHmm") in
	 * milliseconds; a missing time means midnight, a date that does not parse gives 0.
	 */
	public static long fmtServerDateStringToTimemills(String date, String time) {
		if (StringUtil.isNullOrEmpty(date)) {
			return 0;
		}
		String t = time == null ? "" : time.trim();
		String[] patterns = { "HH:mm:ss", "HH:mm", "HHmm" };
		for (String p : patterns) {
			try {
				SimpleDateFormat f = getSimpleDateFormat("yyyy-MM-dd " + p);
				f.setLenient(false);
				return f.parse(date.trim() + " " + t).getTime();
			} catch (ParseException e) {
				// next pattern
			}
		}
		try {
			return getSimpleDateFormat("yyyy-MM-dd").parse(date.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Server time "yyyy-MM-dd HH:mm:ss", or now when the text does not parse. */
	public static Date getDefaultDateByParse(String text) {
		try {
			return getSimpleDateFormat(SERVER_FORMAT).parse(text);
		} catch (Exception e) {
			return new Date();
		}
	}
}
