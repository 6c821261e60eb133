package cn.evledex.calendar.datecache;

import java.util.Calendar;
import java.util.Date;

/**
 * A calendar day (year, month, day of the local time zone) as a map key.
 */
public class DateKey {

	private final int year;
	private final int month;
	private final int day;

	public DateKey(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DateKey)) {
			return false;
		}
		DateKey k = (DateKey) o;
		return year == k.year && month == k.month && day == k.day;
	}

	@Override
	public int hashCode() {
		return (year * 12 + month) * 31 + day;
	}
}
