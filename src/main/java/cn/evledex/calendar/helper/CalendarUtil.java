/*
 * Static date helpers built on java.util.Calendar: leap-year day counts, week and month-length
 * calculations, comparisons at day, week and month level, and display strings whose weekday names
 * come from an array resource. The methods depend on Calendar numbering, where DAY_OF_WEEK runs 1
 * to 7 starting from Sunday and MONTH starts at 0.
 */
package cn.evledex.calendar.helper;

import android.content.Context;
import android.content.res.Resources;

import cn.evledex.calendar.lunar.LunarUtil;
import cn.evledex.library.util.DateUtil;
import cn.evledex.library.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {
	/**
	 * These match the Calendar.DAY_OF_WEEK values, with Sunday as 1.
	 */
	public static int sunday = 1;
	public static int monday = 2;
	public static int tuesday = 3;
	public static int wednesday = 4;
	public static int thursday = 5;
	public static int friday = 6;
	public static int saturday = 7;

	private static int firstDay = sunday;

	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);

	/**
	 * Gregorian rule: a year divisible by 400, or by 4 but not by 100, is a leap year. && binds
	 * tighter than ||, so a year divisible by 100 but not by 400 gives 365.
	 */
	public static int daysInYear(int year) {
		boolean leapYear = (year % 400 == 0) || (year % 4 == 0)
				&& (year % 100 != 0);
		return leapYear ? 366 : 365;
	}

	/**
	 * month is 1-based, and 0 maps to December, the month before January. Values below 0 or above
	 * 12 throw ArrayIndexOutOfBoundsException. The array is rebuilt on every call, so setting
	 * February to 29 never carries over to the next call.
	 */
	public static int daysInMonth(int year, int month) {
		int[] daysPerMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		boolean leapYear = (year % 4 == 0) && (year % 100 != 0)
				|| (year % 400 == 0);
		if (leapYear) {
			daysPerMonth[1] = 29;
		}
		return month == 0 ? daysPerMonth[11] : daysPerMonth[month - 1];
	}

	/** 根据日期获取该日期的周数，这是一个特殊的周数 */
	public static int getWeekNumber(Calendar date, int firstDay) {
		// firstDay is used below as a year. The count is the day of the year, plus that year's
		// January 1 weekday minus 2, plus every day from that year through the year before date;
		// the total is floor-divided by 7. If firstDay is later than that year, countDaysInYears
		// adds 0.
		int fullYears = date.get(Calendar.YEAR) - 1;
		int fullDays = date.get(Calendar.DAY_OF_YEAR);
		int fullWeeks = 0;
		Calendar firstDate = Calendar.getInstance();
		firstDate.set(firstDay, 0, 1);
		fullDays += firstDate.get(Calendar.DAY_OF_WEEK) - 2;
		fullDays += countDaysInYears(firstDay, fullYears);
		fullWeeks += fullDays / 7;
		return fullWeeks;
	}

	/**
	 * Counts only hours and minutes since local midnight; seconds and milliseconds are dropped.
	 * For example, 09:30:45 gives 9*3600000 + 30*60000 = 34200000. The largest value, 23:59, still
	 * fits in an int.
	 */
	public static long timeOfDay(long timeMills) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMills);
		long time = 0L;
		time += (calendar.get(Calendar.HOUR_OF_DAY) * 3600 * 1000);
		time += (calendar.get(Calendar.MINUTE) * 60 * 1000);
		return time;
	}

	/**
	 * 时间格式化为xxxx-xx-xx(星期)xx:xx
	 */
	public static String formatDateWeekTime(Context context, long timeMills) {
		StringBuilder date = new StringBuilder();
		SimpleDateFormat sdf = DateUtil.getSimpleDateFormat("yyyy-MM-dd");
		date.append(DateUtil.fmtTimeMillsToString(timeMills, sdf));
		// The weekday comes from the cx_week_name array and is put in parentheses, for example
		// "yyyy-MM-dd(name) HH:mm".
		date.append("(").append(getWeekName(context, timeMills)).append(") ");
		SimpleDateFormat sdf1 = DateUtil.getSimpleDateFormat("HH:mm");
		date.append(DateUtil.fmtTimeMillsToString(timeMills, sdf1));
		return date.toString();
	}
	
	public static String formatLunarDateTime(Context context, long timeMills, String type) {
		StringBuilder date = new StringBuilder();
		SimpleDateFormat sdf = DateUtil.getSimpleDateFormat("yyyy-MM-dd");
		String dateStr = DateUtil.fmtTimeMillsToString(timeMills, sdf);
		// Only type "20" replaces the yyyy-MM-dd string with LunarUtil's KEY_LUNAR text. Any other
		// type, null included, keeps the Gregorian date.
		if (type != null && "20".equals(type)) {
			dateStr = LunarUtil.getLunarInfo(dateStr).get(LunarUtil.KEY_LUNAR);
		}
		date.append(dateStr);
		date.append("(").append(getWeekName(context, timeMills)).append(") ");
		SimpleDateFormat sdf1 = DateUtil.getSimpleDateFormat("HH:mm");
		date.append(DateUtil.fmtTimeMillsToString(timeMills, sdf1));
		return date.toString();
	}

	/** 返回指定格式的日期时间字符串（为今年时返回MM-dd HH:mm，否则返回yyyy-MM-dd HH:mm） */
	@SuppressWarnings("deprecation")
	public static String formatShortDateTime(String str) {
		Date date = DateUtil.getDefaultDateByParse(str);
		// getYear returns the year minus 1900 for both Dates, so comparing the two still matches
		// calendar years in the default time zone.
		int nowYear = new Date().getYear();
		int year = date.getYear();
		String format = year == nowYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
		return DateUtil.getDateToString(date, format);
	}

	public static String formatDate(Calendar thatDay) {
		String thatDate = "";
		long formatTimeLong = thatDay.getTimeInMillis();
		SimpleDateFormat sdf = DateUtil.getSimpleDateFormat("yyyy-MM-dd");
		thatDate = DateUtil.fmtTimeMillsToString(formatTimeLong, sdf);
		return thatDate;
	}

	/**
	 * Ignores the year, so the same month and day in different years count as equal.
	 */
	public static boolean isSameMonthDay(Calendar day1, Calendar day2) {
		return day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)
				&& day1.get(Calendar.DAY_OF_MONTH) == day2
						.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Only dayDate's day of month is used. When start and end share a month, any day passes if
	 * startYear is earlier; otherwise the day must lie within startDay..endDay. When the months
	 * differ, the range wraps at the end of the month: with start on the 25th and end on the 5th,
	 * days 28 and 3 pass but 10 fails.
	 */
	public static boolean isDayInRange(Calendar dayDate, Calendar startDate,
			Calendar endDate) {
		int day = dayDate.get(Calendar.DAY_OF_MONTH);
		int startYear = startDate.get(Calendar.YEAR);
		int startMonth = startDate.get(Calendar.MONTH);
		int startDay = startDate.get(Calendar.DAY_OF_MONTH);
		int endYear = endDate.get(Calendar.YEAR);
		int endMonth = endDate.get(Calendar.MONTH);
		int endDay = endDate.get(Calendar.DAY_OF_MONTH);

		boolean ans1 = (startMonth == endMonth)
				&& (startYear < endYear || (day >= startDay && day <= endDay));
		boolean ans2 = (startMonth != endMonth)
				&& (day >= startDay || day <= endDay);
		return ans1 || ans2;
	}

	public static int getWeeksInMonth(int year, int month) {
		if (year <= 0 || month <= 0) {
			return 0;
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, 0, 1);
			// Counts the blank cells before January 1 of year (0 when it falls on a Sunday), then
			// adds countDaysInYears(year, month), which treats month as an end year and returns 0
			// when it is earlier than year.
			int allDays = (calendar.get(Calendar.DAY_OF_WEEK) - 1)
					+ countDaysInYears(year, month);
			// Rounds up to whole weeks. For example, 33 days is 4 full weeks with 5 left over, so
			// the result is 5.
			int weeks = (allDays % 7) > 0 ? (allDays / 7 + 1) : allDays / 7;
			return weeks;
		}
	}

	/**
	 * Works on a clone so the caller's Calendar is left unchanged. roll changes DATE without
	 * carrying into MONTH, so stepping back from day 1 wraps to the last day of the same month; a
	 * leap February gives 29.
	 */
	public static int getDaysInMonth(Calendar date) {
		Calendar cal = (Calendar) date.clone();
		cal.set(Calendar.DATE, 1);
		cal.roll(Calendar.DATE, -1);
		return cal.get(Calendar.DATE);
	}

	/**
	 * DAY_OF_WEEK (1 to 7, Sunday first) indexes the cx_week_name array, so that array needs seven
	 * entries starting with Sunday. The resource id is looked up by name on every call.
	 */
	public static String getWeekName(Context context, long timeInMillis) {
		String weekName = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);// 从周日开始
		Resources resource = context.getResources();
		int key = PackageUtil.getIdentifierArray(context, "cx_week_name");
		String[] weekNames = resource.getStringArray(key);
		weekName = weekNames[weekIndex - 1];
		return weekName;
	}

	/**
	 * Compares only the day of month; month and year are ignored, unlike isSameDate.
	 */
	public static boolean isSameDay(Calendar day1, Calendar day2) {
		return day1.get(Calendar.DAY_OF_MONTH) == day2
				.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Repeats every year, because day's own year is never compared. ans1 covers the start month,
	 * ans2 the end month, ans3 the months between them in the same year, and ans4 a range that
	 * wraps past December. For example, with start month 10 day 20 and end month 1 day 10 a year
	 * later, months 11 and 0 pass through ans4, day 25 of month 10 passes through ans1, and day 5
	 * of month 1 passes through ans2.
	 */
	public static boolean isDayInCyclicRange(Calendar day, Calendar startDate,
			Calendar endDate) {
		day.get(Calendar.YEAR);
		int month = day.get(Calendar.MONTH);
		int date = day.get(Calendar.DAY_OF_MONTH);
		int startYear = startDate.get(Calendar.YEAR);
		int startMonth = startDate.get(Calendar.MONTH);
		int startDay = startDate.get(Calendar.DAY_OF_MONTH);
		int endYear = endDate.get(Calendar.YEAR);
		int endMonth = endDate.get(Calendar.MONTH);
		int endDay = endDate.get(Calendar.DAY_OF_MONTH);

		boolean ans1 = (month == startMonth)
				&& ((startMonth == endMonth && date >= startDay && date <= endDay) || (startMonth != endMonth && date >= startDay));
		boolean ans2 = (month == endMonth)
				&& (startMonth != endMonth && date <= endDay);
		boolean ans3 = (startYear == endYear) && (month > startMonth)
				&& (month < endMonth);
		boolean ans4 = startYear < endYear
				&& (month > startMonth || month < endMonth);
		return ans1 || ans2 || ans3 || ans4;
	}

	/**
	 * Adds up daysInYear for each year from start to end inclusive; for example, three years
	 * containing one leap year give 365+365+366 = 1096. It returns 0 if either bound is 0 or
	 * below, or if start is later than end, since the loop then never runs.
	 */
	public static int countDaysInYears(int start, int end) {
		int days = 0;
		if (start <= 0 || end <= 0) {
			return 0;
		} else {
			while (start <= end) {
				days += daysInYear(start++);
			}
			return days;
		}
	}

	public static String formatDateSimple(Calendar date) {
		// SimpleDateFormat prints the full year for any year pattern other than two letters, so
		// "yyy" prints four-digit years the same as "yyyy".
		SimpleDateFormat sdfTo = new SimpleDateFormat("yyy-MM-dd",
				Locale.getDefault());
		return sdfTo.format(new Date(date.getTimeInMillis()));
	}

	/**
	 * Compares year, month and day, and ignores the time of day.
	 */
	public static boolean isSameDate(Calendar date1, Calendar date2) {
		return date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)
				&& date1.get(Calendar.MONTH) == date2.get(Calendar.MONTH)
				&& date1.get(Calendar.DAY_OF_MONTH) == date2
						.get(Calendar.DAY_OF_MONTH);
	}

	public static Calendar getWeekStart(Calendar calendar) {
		Calendar weekStart = (Calendar) calendar.clone();
		int firstDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Steps back DAY_OF_WEEK - 1 days, so the week always starts on Sunday whatever the
		// Calendar's firstDayOfWeek is; a Wednesday (4) goes back 3 days.
		weekStart.add(Calendar.DAY_OF_YEAR, -(firstDay - 1));
		weekStart.set(weekStart.get(Calendar.YEAR),
				weekStart.get(Calendar.MONTH), weekStart.get(Calendar.DATE), 0,
				0, 0);
		// The six-argument set above leaves milliseconds alone, so this line is needed to reach
		// exact midnight.
		weekStart.set(Calendar.MILLISECOND, 0);
		return weekStart;
	}

	/**
	 * Compares WEEK_OF_YEAR, which follows each Calendar's first-day-of-week settings. Across a
	 * year boundary the weeks are compared only when the earlier date is in December, because late
	 * December days can carry week 1 of the next year. Dates two or more years apart are never in
	 * the same week.
	 */
	public static boolean isSameWeek(Calendar date1, Calendar date2) {
		int yearDiff = date1.get(Calendar.YEAR) - date2.get(Calendar.YEAR);
		if (yearDiff == 0) {
			return date1.get(Calendar.WEEK_OF_YEAR) == date2
					.get(Calendar.WEEK_OF_YEAR);
		} else if (yearDiff == 1 && date2.get(Calendar.MONTH) == Calendar.DECEMBER) {
			return date1.get(Calendar.WEEK_OF_YEAR) == date2
					.get(Calendar.WEEK_OF_YEAR);
		} else if (yearDiff == -1 && date1.get(Calendar.MONTH) == Calendar.DECEMBER) {
			return date1.get(Calendar.WEEK_OF_YEAR) == date2
					.get(Calendar.WEEK_OF_YEAR);
		} else {
			return false;
		}
	}

	/**
	 * Orders by year first, then month, and returns -1, 0 or 1; days are ignored.
	 */
	public static int compareMonth(Calendar calendar1, Calendar calendar2) {
		if (((calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)))
				&& ((calendar1.get(Calendar.MONTH) == calendar2
						.get(Calendar.MONTH)))) {
			return 0;
		} else if ((calendar1.get(Calendar.YEAR) == calendar2
				.get(Calendar.YEAR))) {
			if (calendar1.get(Calendar.MONTH) > calendar2.get(Calendar.MONTH)) {
				return 1;
			} else {
				return -1;
			}
		} else {
            if (calendar1.get(Calendar.YEAR) > calendar2.get(Calendar.YEAR)) {
                return 1;
            } else {
                return -1;
            }
		}
	}

	/**
	 * 按日期计算，求得两个日期相差几天。
	 * 
	 * @return 返回相差天数
	 */
	public static int daysBetween(Calendar date1, Calendar date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1.getTime());
		cal1.set(Calendar.HOUR_OF_DAY, 0);
		cal1.set(Calendar.MINUTE, 0);
		cal1.set(Calendar.SECOND, 0);
		cal1.set(Calendar.MILLISECOND, 0);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2.getTime());
		cal2.set(Calendar.HOUR_OF_DAY, 0);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal2.set(Calendar.MILLISECOND, 0);
		long time1 = cal1.getTimeInMillis();
		long time2 = cal2.getTimeInMillis();
		long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

		// Unlike a cast, parseInt throws NumberFormatException if the day count does not fit in an
		// int.
		return Integer.parseInt(String.valueOf(between_days));
	}
}
