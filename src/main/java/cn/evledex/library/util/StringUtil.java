package cn.evledex.library.util;

import java.util.Calendar;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Text checks for accounts, mobile numbers, mail addresses and URLs.
 */
public class StringUtil {

	/** China Mobile number ranges, eleven digits. */
	private static final Pattern CHINA_MOBILE = Pattern
			.compile("^1(3[4-9]|4[78]|5[0-27-9]|7[28]|8[2-478]|9[578])\\d{8}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isChinaMobileNumber(String s) {
		return s != null && CHINA_MOBILE.matcher(s).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** A mail address of the 139 mail service. */
	public static boolean is139Email(String s) {
		return isEmail(s) && s.toLowerCase().endsWith("@139.com");
	}

	/**
	 * Drops the country prefix (+86, 0086, or 86 before eleven digits) and the '-' separators of
	 * a mobile number. Everything else, trailing blanks included, stays.
	 */
	public static String getProcessedMobile(String s) {
		if (s == null) {
			return "";
		}
		String r = s;
		if (r.startsWith("+86")) {
			r = r.substring(3);
		} else if (r.startsWith("0086")) {
			r = r.substring(4);
		} else if (r.startsWith("86") && r.trim().length() == 13) {
			r = r.substring(2);
		}
		if (r.matches("^[\\d\\s-]+$")) {
			r = r.replace("-", "");
		}
		return r;
	}

	/** The part before '@', or the whole text when it has none. */
	public static String getEmailPrefix(String email) {
		if (email == null) {
			return "";
		}
		int at = email.indexOf('@');
		return at < 0 ? email : email.substring(0, at);
	}

	public static String getDayOfWeek(Calendar cal) {
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** True for an absolute http or https URL with a host. */
	public static boolean checkUrl(String url) {
		return url != null && url.matches("^https?://[^/\\s?#]+.*$");
	}
}
