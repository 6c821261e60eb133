package cn.evledex.calendar.lunar;

import android.icu.util.ChineseCalendar;

import cn.evledex.calendar.utils.Lunar;
import cn.evledex.library.util.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversions between solar dates ("yyyy-MM-dd") and lunar dates.
 */
public class LunarUtil {

	/** The solar date, "yyyy-MM-dd". */
	public static final String KEY_SOLAR = "solar";
	/** The lunar date as shown, e.g. "农历甲午年正月初一". */
	public static final String KEY_LUNAR = "lunar";

	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

	/**
	 * The solar and lunar forms of a solar date "yyyy-MM-dd"; null when the text is no date.
	 */
	public static Map<String, String> getLunarInfo(String solarDate) {
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(DateUtil.getSimpleDateFormat("yyyy-MM-dd").parse(solarDate));
		} catch (ParseException e) {
			return null;
		}
		Lunar lunar = new Lunar(cal.getTimeInMillis());
		int y = lunar.getLunarYear();
		String yearName = "" + STEMS.charAt(((y - 4) % 10 + 10) % 10)
				+ BRANCHES.charAt(((y - 4) % 12 + 12) % 12);
		Map<String, String> info = new HashMap<String, String>();
		info.put(KEY_SOLAR, DateUtil.getDateToString(cal.getTime(), "yyyy-MM-dd"));
		info.put(KEY_LUNAR, "农历" + yearName + "年" + lunar.getLunarMonthString() + "月"
				+ lunar.getLunarDayString());
		return info;
	}

	/**
	 * The solar date "yyyy-MM-dd" of a (non-leap) lunar date "y-m-d"; null when the text is no
	 * date.
	 */
	public static String toSolarDate(String lunarDate) {
		String[] parts = lunarDate.split("-");
		try {
			ChineseCalendar cc = new ChineseCalendar();
			cc.clear();
			cc.set(ChineseCalendar.EXTENDED_YEAR, Integer.parseInt(parts[0].trim()) + Lunar.YEAR_OFFSET);
			cc.set(ChineseCalendar.MONTH, Integer.parseInt(parts[1].trim()) - 1);
			cc.set(ChineseCalendar.IS_LEAP_MONTH, 0);
			cc.set(ChineseCalendar.DAY_OF_MONTH, Integer.parseInt(parts[2].trim()));
			return DateUtil.fmtTimeMillsToString(cc.getTimeInMillis(),
					DateUtil.getSimpleDateFormat("yyyy-MM-dd"));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
