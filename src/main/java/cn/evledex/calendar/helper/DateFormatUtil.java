/*
 * Small parse and format helpers. parseTime returns epoch milliseconds, or 0 when the input is
 * null or empty or when parsing throws (the exception is logged). formatCalendar builds a new
 * SimpleDateFormat in the default locale on each call.
 */
package cn.evledex.calendar.helper;

import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
	
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	
	public static long parseTime(String time, SimpleDateFormat sdf) {
		long timeInMillisecond = 0;
		if(!StringUtil.isNullOrEmpty(time)){
			try {
				Date date = sdf.parse(time);
				timeInMillisecond = date.getTime();
			} catch (Exception e) {
				EvtLog.e("DateFormatUtil", e);
			}
		}
		return timeInMillisecond;
	}
	
	public static String formatCalendar(Calendar cal, String format) {
		SimpleDateFormat sd = new SimpleDateFormat(format);
		return sd.format(cal.getTime());
	}

	
}
