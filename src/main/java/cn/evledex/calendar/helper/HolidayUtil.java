/*
 * Keeps fixed lists of public holidays and make-up workdays as yyyyMMdd strings, and checks
 * whether a Calendar's date appears in a list the caller passes in. The check formats the date
 * through DateFormats.formatCalendar and does a linear contains scan, so only dates in the listed
 * entries ever match.
 */
package cn.evledex.calendar.helper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HolidayUtil {
	
	private static String[] holidays = {"20140101", "20140131", "20140201", "20140202", "20140203", "20140204", "20140205", "20140206", "20140405", "20140406", "20140407", "20140501", "20140502", "20140503", "20140531", "20140601", "20140602", "20140906", "20140907", "20140908", "20141001", "20141002", "20141003", "20141004", "20141005", "20141006", "20141007"};
	
	private static String[] workdays = {"20140126", "20140208", "20140504", "20140928", "20141011"};
	
	/**
	 * Arrays.asList gives a fixed-size view backed by the static array: set() on the list changes
	 * that array, while add and remove throw UnsupportedOperationException.
	 */
	public static List<String> getHolidays() {
		return Arrays.asList(holidays);
	}
	
	/**
	 * 判断某一天是否为法定节假日
	 */
	public static boolean isHoliday(List<String> holidays, Calendar calendar) {
		// A null list or a null calendar returns false.
		if (holidays != null && calendar != null) {
			String day = DateFormats.formatCalendar(calendar, "yyyyMMdd");
			return holidays.contains(day);
		}
		return false;
	}
	
	public static List<String> getWorkdays() {
		return Arrays.asList(workdays);
	}
	
	/**
	 * 判断某一天是否为法定补班日
	 */
	public static boolean isWorkday(List<String> workdays, Calendar calendar) {
		if (workdays != null && calendar != null) {
			String day = DateFormats.formatCalendar(calendar, "yyyyMMdd");
			return workdays.contains(day);
		}
		return false;
	}
	
}
