/*
 * Converts an instant into its Chinese lunar date once, in the constructor, through ICU's
 * ChineseCalendar. It also keeps a Gregorian Calendar of the same instant for solar festivals and
 * solar terms. Name lookups then work from the stored fields: month and day names come from the
 * character tables, and festivals from two month-day tables keyed "MMDD". New Year's Eve is found
 * by stepping one day ahead and checking for the first day of the first, non-leap month.
 */
package cn.evledex.calendar.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * 农历: the Chinese lunar date of a day, with its lunar (L) and solar (S) festivals and its solar
 * term.
 */
public class Lunar {

	static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	/**
	 * dayName joins DAYS_TENS[day / 10] with DIGITS[day % 10], so day 23 gives "廿" + "三" and day 5
	 * gives "初" + "五".
	 */
	static final String[] DAYS_TENS = { "初", "十", "廿", "三" };
	static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/** Gregorian year = ChineseCalendar.EXTENDED_YEAR - YEAR_OFFSET. */
	public static final int YEAR_OFFSET = 2637;

	private static final String[][] LUNAR_FESTIVALS = { { "0101", "春节" }, { "0115", "元宵" },
			{ "0505", "端午" }, { "0707", "七夕" }, { "0715", "中元" }, { "0815", "中秋" }, { "0909", "重阳" },
			{ "1208", "腊八" } };
	private static final String[][] SOLAR_FESTIVALS = { { "0101", "元旦" }, { "0214", "情人节" },
			{ "0308", "妇女节" }, { "0312", "植树节" }, { "0401", "愚人节" }, { "0501", "劳动节" },
			{ "0504", "青年节" }, { "0601", "儿童节" }, { "0701", "建党节" }, { "0801", "建军节" },
			{ "0910", "教师节" }, { "1001", "国庆节" }, { "1225", "圣诞节" } };

	private final Calendar mSolar;
	private final int mLunarYear;
	private final int mLunarMonth;
	private final int mLunarDay;
	private final boolean mLeap;
	private final boolean mNewYearsEve;

	public Lunar(long timeInMillis) {
		mSolar = Calendar.getInstance();
		mSolar.setTimeInMillis(timeInMillis);
		ChineseCalendar cc = new ChineseCalendar();
		cc.setTimeInMillis(timeInMillis);
		// Counts the lunar year on the Gregorian scale, so a January date before the lunar New
		// Year gets one less than the Gregorian year of mSolar.
		mLunarYear = cc.get(ChineseCalendar.EXTENDED_YEAR) - YEAR_OFFSET;
		// ICU months are 0-based, so adding 1 gives 1 to 12. A leap month repeats the number of
		// the month before it and is flagged by IS_LEAP_MONTH instead.
		mLunarMonth = cc.get(ChineseCalendar.MONTH) + 1;
		mLunarDay = cc.get(ChineseCalendar.DAY_OF_MONTH);
		mLeap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		// This moves cc to the next day, so every lunar field above must be read before this step.
		cc.add(ChineseCalendar.DAY_OF_MONTH, 1);
		// If tomorrow is 正月初一 (month 0, day 1, not leap), today is 除夕, whether the last month has
		// 29 or 30 days.
		mNewYearsEve = cc.get(ChineseCalendar.MONTH) == 0 && cc.get(ChineseCalendar.DAY_OF_MONTH) == 1
				&& cc.get(ChineseCalendar.IS_LEAP_MONTH) == 0;
	}

	public int getLunarYear() {
		return mLunarYear;
	}

	public int getLunarMonth() {
		return mLunarMonth;
	}

	public int getLunarDay() {
		return mLunarDay;
	}

	public boolean isLeapMonth() {
		return mLeap;
	}

	/** "正", "二" … "腊", with "闰" before a leap month. */
	public String getLunarMonthString() {
		return (mLeap ? "闰" : "") + monthName(mLunarMonth);
	}

	/** "初一" … "三十". */
	public String getLunarDayString() {
		return dayName(mLunarDay);
	}

	/** "正" … "腊" for months 1 to 12. */
	public static String monthName(int month) {
		// A month outside 1 to 12 throws ArrayIndexOutOfBoundsException.
		return MONTHS[month - 1];
	}

	/** "初一" … "三十" for days 1 to 30. */
	public static String dayName(int day) {
		// The tables would give "十十" for day 10 and "廿十" for day 20, so the round days are named
		// directly.
		if (day == 10) {
			return "初十";
		}
		if (day == 20) {
			return "二十";
		}
		if (day == 30) {
			return "三十";
		}
		return DAYS_TENS[day / 10] + DIGITS[day % 10];
	}

	/** The month's name ("正月", "闰四月") on its first day, the day's name on the others. */
	public String getLunarDayWithMonthString() {
		return mLunarDay == 1 ? getLunarMonthString() + "月" : getLunarDayString();
	}

	public boolean isLFestival() {
		return getLFestivalName() != null;
	}

	public String getLFestivalName() {
		if (mNewYearsEve) {
			return "除夕";
		}
		// A leap month shares its number with a regular month, so festivals are skipped here to
		// avoid repeating them. 除夕 is checked first, so it still counts when the last month is a
		// leap one.
		if (mLeap) {
			return null;
		}
		// For example, lunar month 8, day 15 builds the key "0815", which finds 中秋.
		return find(LUNAR_FESTIVALS, String.format("%02d%02d", mLunarMonth, mLunarDay));
	}

	public boolean isSFestival() {
		return getSFestivalName() != null;
	}

	public String getSFestivalName() {
		// Calendar.MONTH is 0-based, hence the +1; 1 October builds "1001".
		return find(SOLAR_FESTIVALS, String.format("%02d%02d", mSolar.get(Calendar.MONTH) + 1,
				mSolar.get(Calendar.DAY_OF_MONTH)));
	}

	/** The solar term of the day, "" for none. */
	public String getTermString() {
		// The term is found from mSolar's year, month and day in the device's time zone.
		String term = SolarTerms.getSolarTerm(mSolar);
		return term == null ? "" : term;
	}

	/**
	 * Scans the rows in order and returns the name of the first matching key, or null if none
	 * matches.
	 */
	private static String find(String[][] table, String key) {
		for (String[] row : table) {
			if (row[0].equals(key)) {
				return row[1];
			}
		}
		return null;
	}
}
