/*
 * Finds the next occurrence of a RecurrenceRule by walking forward one day at a time from the
 * later of the search point and the rule's start. Each candidate day carries the start's time of
 * day, and matches decides whether it fits the rule's frequency and its BYDAY, BYMONTHDAY or
 * BYMONTH parts. When a part is absent or not a number, number falls back to the matching field of
 * the start.
 */
package cn.evledex.calendar.recurrence;

import cn.evledex.calendar.helper.RecurrenceUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Finds the occurrences of a repeat rule. Each occurrence keeps the time of day of the start.
 */
public class RecurrenceHelper {

	/** Enough days to reach every yearly date, 29 February included. */
	private static final int MAX_DAYS = 366 * 8;

	private final RecurrenceRule mRule;

	private RecurrenceHelper(RecurrenceRule rule) {
		mRule = rule;
	}

	public static RecurrenceHelper fromRule(RecurrenceRule rule) {
		return new RecurrenceHelper(rule);
	}

	/**
	 * The first occurrence at or after from, or null when there is none.
	 */
	public Date getNextDate(Date from) {
		Date start = mRule.getStartDate();
		if (start == null) {
			return null;
		}
		if (mRule.getFreq().length() == 0) {
			return start.before(from) ? null : start;
		}
		Calendar day = Calendar.getInstance();
		// Starting at the later of from and start, with start's time of day, can place the first
		// candidate before from on that same day; the check in the loop skips that candidate.
		day.setTime(start.before(from) ? from : start);
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(start);
		day.set(Calendar.HOUR_OF_DAY, startCal.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, startCal.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, startCal.get(Calendar.SECOND));
		day.set(Calendar.MILLISECOND, startCal.get(Calendar.MILLISECOND));
		// Example: WEEKLY with no BYDAY, a Monday 09:00 start, and from on a Wednesday at 10:00.
		// Wednesday 09:00 is before from and Monday's weekday doesn't match, so days advance until
		// the next Monday 09:00.
		for (int i = 0; i < MAX_DAYS; i++) {
			if (!day.getTime().before(from) && !day.getTime().before(start) && matches(day, startCal)) {
				return day.getTime();
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return null;
	}

	/**
	 * An unknown frequency returns false, so getNextDate runs through MAX_DAYS and returns null.
	 */
	private boolean matches(Calendar day, Calendar start) {
		String freq = mRule.getFreq();
		if ("DAILY".equals(freq)) {
			return true;
		}
		if ("WEEKLY".equals(freq)) {
			String byDay = mRule.getPart("BYDAY");
			// WEEK_DAY_CODES is indexed by Calendar.DAY_OF_WEEK minus one, so Sunday reads index
			// 0.
			String code = RecurrenceUtils.WEEK_DAY_CODES[day.get(Calendar.DAY_OF_WEEK) - 1];
			return byDay == null ? day.get(Calendar.DAY_OF_WEEK) == start.get(Calendar.DAY_OF_WEEK)
					: Arrays.asList(byDay.split(",")).contains(code);
		}
		int monthDay = number("BYMONTHDAY", start.get(Calendar.DAY_OF_MONTH));
		if ("MONTHLY".equals(freq)) {
			// A day of month that a month lacks, such as 31, skips that month entirely.
			return day.get(Calendar.DAY_OF_MONTH) == monthDay;
		}
		if ("YEARLY".equals(freq)) {
			// Calendar.MONTH counts from 0, so one is added to compare it with BYMONTH's 1 to 12.
			return day.get(Calendar.DAY_OF_MONTH) == monthDay
					&& day.get(Calendar.MONTH) + 1 == number("BYMONTH", start.get(Calendar.MONTH) + 1);
		}
		return false;
	}

	private int number(String part, int fallback) {
		String v = mRule.getPart(part);
		try {
			return v == null ? fallback : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
