/*
 * Shared SimpleDateFormat instances plus formatting helpers, all in the default locale.
 * formatDateTime builds "date weekday time" from two formatTime calls around a weekday name that
 * getWeekName reads from the cx_interval_week array. HolidayUtil formats its lookup keys through
 * formatCalendar.
 */
package cn.evledex.calendar.helper;

import android.content.Context;
import android.content.res.Resources;

import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormats {
	// 年月日 时分秒
	public static final SimpleDateFormat dateTimeFormat = createFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat compactDateTimeFormat = createFormat("yyyyMMddHHmmss");
	// 年月日 时分
	public static final SimpleDateFormat minuteFormat = createFormat("yyyy-MM-dd HH:mm");
	// 年月日
	public static final SimpleDateFormat dateFormat = createFormat("yyyy-MM-dd");
	public static final SimpleDateFormat shortDateFormat = createFormat("yyyy-MM-dd");
	// 时分秒
	public static final SimpleDateFormat timeFormat = createFormat("HH:mm:ss");
	public static final SimpleDateFormat fileTimeFormat = createFormat("yyyyMMdd.HHmmss");
	
	private static long lastTime = 0;
	
	/**
	 * If formatting throws, the exception is logged under the tag "DateUtil" and an empty string
	 * is returned instead of propagating.
	 */
	public static String formatTime(long timeInMillis, SimpleDateFormat sdf) {
		String time = "";
		try {
			time = sdf.format(new Date(timeInMillis));
		} catch (Exception e) {
			EvtLog.e("DateUtil", e);
		}
		return time;
	}
	
	/**
	 * Creates fresh formats on each call. The weekday is separated by spaces, not parentheses, and
	 * comes from a different array than CalendarUtil uses.
	 */
	public static String formatDateTime(Context context, long timeInMillis) {
		StringBuilder date = new StringBuilder();
		SimpleDateFormat sdf = createFormat("yyyy-MM-dd");
		date.append(formatTime(timeInMillis, sdf));
		date.append(" ").append(getWeekName(context, timeInMillis)).append(" ");
		sdf = createFormat("HH:mm");
		date.append(formatTime(timeInMillis, sdf));
		return date.toString();
	}
	
	public static String formatCalendar(Calendar cal, String format) {
		SimpleDateFormat sd = new SimpleDateFormat(format);
		return sd.format(cal.getTime());
	}
	
	public static String formatDate(Date date, String format) {
		SimpleDateFormat sd = new SimpleDateFormat(format);
		return sd.format(date);
	}
	
	public static SimpleDateFormat createFormat(String format) {
		return new SimpleDateFormat(format, Locale.getDefault());
	}
	
	/**
	 * Indexes cx_interval_week by DAY_OF_WEEK - 1, so that array needs seven entries with Sunday
	 * at index 0.
	 */
	public static String getWeekName(Context context, long timeInMillis) {
		String weekName = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);// 从周日开始
		Resources resource = context.getResources();
		int key = PackageUtil.getIdentifierArray(context, "cx_interval_week");
		String[] weekNames = resource.getStringArray(key);
		weekName = weekNames[weekIndex - 1];
		return weekName;
	}
	
}
