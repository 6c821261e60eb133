/*
 * Converts recurrence settings between formats: reminder amounts scaled to minutes by unit, a date
 * string plus an HHmm time into millis, and cycle settings into a recurrence rule string. Bad or
 * missing input yields 0 or an empty string.
 */
package cn.evledex.calendar.helper;

import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.StringUtil;

/**
 * 重复规则相关工具方法
 */
public class RecurrenceUtils {

	/**
	 * 星期前缀
	 */
	public static final String[] WEEK_DAY_CODES = { "SU", "MO", "TU", "WE",
			"TH", "FR", "SA" };

	/**
	 * 
	 * 根据单位，换算为分钟（0 分钟，1 小时，2 天，3 周，其他返回 0）
	 * 
	 * @param unit
	 *            单位类型
	 * @param amount
	 *            间隔单位
	 * @return int 间隔时间
	 */
	public static int scaleByUnit(int unit, int amount) {
		// For example, unit 2 with amount 3 gives 3*60*24 = 4320 minutes; an unknown unit gives 0.
		int result = 0;
		switch (unit) {
		case 0:
			result = amount;
			break;
		case 1:
			result = amount * 60;
			break;
		case 2:
			result = amount * 60 * 24;
			break;
		case 3:
			result = amount * 60 * 24 * 7;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 
	 * 将字符串转为整数，并进行倍率调节
	 * 
	 * @param unit
	 *            倍率
	 * @param amountText
	 *            整数的字符串形式
	 * @return int 倍率调整的结果
	 */
	public static int scaleByUnitText(int unit, String amountText) {
		int amount;
		try {
			amount = Integer.valueOf(amountText);
		} catch (Exception e) {
			// Null or non-numeric text counts as 0, so the result is 0 whatever the unit.
			amount = 0;
		}
		return scaleByUnit(unit, amount);
	}

	/**
	 * 
	 * 将格式化时间转为绝对时间（毫秒）
	 * 
	 * @param strDate
	 *            日期字符串
	 * @param serverTime
	 *            HHmm 格式的时间
	 * @return long 得到对应时刻的毫秒
	 */
	public static long parseServerTime(String strDate, String serverTime) {
		long millis = 0;
		if (!StringUtil.isNullOrEmpty(strDate)
				&& !StringUtil.isNullOrEmpty(serverTime)) {
			try {
				int timeInt = Integer.valueOf(serverTime);
				// HHmm is split by division: "0930" becomes 930, then 9*3600000 + 30*60000 ms
				// added to the parsed date.
				long timePart = timeInt / 100 * 3600000L
						+ (timeInt % 100) * 60000L;
				millis = DateFormatUtil.parseTime(strDate,
						DateFormatUtil.dateFormat)
						+ timePart;
			} catch (Exception e) {
				// On any parse failure the method returns 0.
				EvtLog.e("ServerFieldUtils", e);
			}
		}
		return millis;
	}

	/**
	 * 
	 * 创建重复规则
	 * 
	 * @param cycleType
	 *            周期类型
	 * @param cycleAmount
	 *            周期值
	 * @return String 重复规则
	 */
	public static String buildRRule(int cycleType, String cycleAmount) {
		StringBuilder builder = new StringBuilder();
		if (StringUtil.isNullOrEmpty(cycleAmount)) {
			// Empty input yields an empty rule whatever the cycle type; only types 3 to 6 produce
			// output.
			return builder.toString();
		}
		switch (cycleType) {
		case 3:
			builder.append("DAILY;");
			break;
		case 4:
			builder.append("WEEKLY;BYDAY=");
			// Position i of the flags maps to WEEK_DAY_CODES[i], starting at Sunday; a comma goes
			// before every code except the first, detected by the trailing "=". For example,
			// "0101000" gives "WEEKLY;BYDAY=MO,WE".
			char[] days = cycleAmount.toCharArray();
			for (int i = 0; i < days.length; i++) {
				if (days[i] == '1') {
					if (!builder.toString().endsWith("=")) {
						builder.append(",");
					}
					builder.append(WEEK_DAY_CODES[i]);
				}
			}
			break;
		case 5:
			builder.append("MONTHLY;BYMONTHDAY=").append(
					Integer.valueOf(cycleAmount));
			break;
		case 6:
			// The first two characters are the month and the rest the day, so "0308" gives
			// "YEARLY;BYMONTH=3;BYMONTHDAY=8".
			builder.append("YEARLY;BYMONTH=")
					.append(Integer.valueOf(cycleAmount.substring(0, 2)))
					.append(";BYMONTHDAY=")
					.append(Integer.valueOf(cycleAmount.substring(2)));
			break;
		default:
			break;
		}
		return builder.toString();
	}

}
