/*
 * Static day helpers with no shared state: parseDate reads "yyyy-MM-dd" text, compareDates orders
 * two instants, and addDays shifts by calendar days.
 */
package cn.evledex.calendar.datecache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic on Dates.
 */
public class DateHelper {

	/** "yyyy-MM-dd" at local midnight. */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
		} catch (ParseException e) {
			// Unparseable text becomes an unchecked error whose message is the text itself.
			throw new IllegalArgumentException(text, e);
		}
	}

	public static int compareDates(Date a, Date b) {
		return a.compareTo(b);
	}

	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The day field rolls over months and years, so 31 Jan plus 1 gives 1 Feb.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
