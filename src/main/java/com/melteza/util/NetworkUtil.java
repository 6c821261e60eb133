/*
 * Static helpers that other code calls directly; no instance is ever created. Network checks read
 * the active NetworkInfo on every call, so nothing about the network is cached. The only shared
 * state is the two timestamps that throttle clicks and sign-ins. Version and device helpers turn
 * failures into empty strings, 0 or null. Address helpers split text of the form name <address>,
 * and the carrier checks work on the last 11 characters of a number.
 */
package com.melteza.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.cj.recipient.M9;

import com.melteza.managers.TempManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

/**
 * 常用工具方法：网络状态、屏幕尺寸、软键盘、版本信息、号码与邮件地址、摘要
 */
public final class NetworkUtil {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

	/**
	 * Eleven digits: 1, then 3 to 9, then nine more. A country prefix or a separator fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 中国移动号段（其邮箱为139邮箱） */
	private static final Pattern CMCC = Pattern.compile("^1(3[4-9]|47|5[0-27-9]|78|8[2-478]|98)\\d{8}$");

	/**
	 * Same shape as CMCC: 1, a listed prefix, then eight digits.
	 */
	private static final Pattern UNICOM = Pattern.compile("^1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d{8}$");

	private static final Pattern TELECOM = Pattern.compile("^1(33|49|53|7[37]|8[019]|99)\\d{8}$");

	/** 最近一次被接受的点击时间 */
	private static long lastClickTime;
	/** 最近一次被接受的登录时间 */
	private static long lastLoginTime;

	private NetworkUtil() {}

	// ---------------------------------------------------------------- 网络

	static NetworkInfo activeNetwork(Context context) {
		// Any exception, such as a missing permission, yields null, which the callers here treat
		// as offline.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Requires a connected network, not merely one that is available or still connecting.
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Any connected type other than wifi counts here, not only cellular.
		return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
	}

	/** wifi 或 3G 以上的移动网络算作快速网络，2G（GPRS、EDGE、CDMA、1xRTT、iDEN）不算 */
	public static boolean isNetworkFast(Context context) {
		// getNetworkType maps unlisted mobile subtypes to 3G, so those count as fast.
		int type = NetworkChecker.getNetworkType(context);
		return type != NetworkChecker.TYPE_NONE && type != NetworkChecker.TYPE_2G;
	}

	/** 0 移动网络，1 wifi，-1 无网络 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}

	public static int getStatusValue(Context context) {
		return getNetworkState(context);
	}

	public static String getLogStatus(Context context) {
		switch (getNetworkState(context)) {
		case 1:
			return "wifi";
		case 0:
			return "mobile";
		default:
			return "none";
		}
	}

	/** 网络状态不缓存，每次检查都重新读取，因此这里无需做什么 */
	public static void refresh(Context context) {
	}

	public static void checkNetwork(Context context) {
		refresh(context);
	}

	public static void init(Context context) {
		refresh(context);
	}

	public static void initNetworkState(Context context) {
		refresh(context);
	}

	// ---------------------------------------------------------------- 连击

	/**
	 * 距上次被接受的点击不足 interval 毫秒时返回 true（视为重复点击）。同一毫秒内的再次询问不算重复，
	 * 因此一次点击里嵌套的检查得到相同结果。
	 */
	public static synchronized boolean isFastClick(int interval) {
		// With interval 500: after a click is accepted at 1000 ms, a call at 1300 has delta 300
		// and returns true. A call at 1600 has delta 600, so it is accepted and moves the mark to
		// 1600.
		long time = System.currentTimeMillis();
		long delta = time - lastClickTime;
		// A negative delta, as after the clock is set back, is accepted and resets the mark.
		if (0 < delta && delta < interval) {
			return true;
		}
		// Only accepted clicks move the mark, so rejected taps do not extend the wait.
		lastClickTime = time;
		return false;
	}

	/**
	 * Several methods go through isFastClick and share lastClickTime: this overload,
	 * isFastDoubleClick, isNetworkBusy, isConnected(), isNetworkConnected, isTooFrequent and
	 * isWithinInterval. A call through any one of them counts as a click for the rest.
	 */
	public static boolean isFastClick() {
		return isFastClick(500);
	}

	public static boolean isFastDoubleClick() {
		return isFastClick(500);
	}

	public static boolean isNetworkBusy() {
		return isFastClick(500);
	}

	public static boolean isConnected() {
		return isFastClick(500);
	}

	public static boolean isNetworkConnected() {
		return isFastClick(500);
	}

	/** A sign-in within half a second of the last one is skipped; taps elsewhere don't count. */
	public static synchronized boolean shouldSkipLogin() {
		long time = System.currentTimeMillis();
		// Follows the same rule as isFastClick with a fixed 500 ms, but checks against its own
		// timestamp, lastLoginTime.
		if (0 < time - lastLoginTime && time - lastLoginTime < 500) {
			return true;
		}
		lastLoginTime = time;
		return false;
	}

	public static boolean isTooFrequent(int interval) {
		return isFastClick(interval);
	}

	public static boolean isWithinInterval(int interval) {
		return isFastClick(interval);
	}

	// ---------------------------------------------------------------- 屏幕

	public static int dipToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	public static int dpToPx(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dipToPx(context, dp);
	}

	public static int toPixels(Context context, int dp) {
		return dipToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 图表文字的默认大小（像素） */
	public static int getDefaultTextSize() {
		// Uses the system resources, so the size follows the system font scale: at scaledDensity
		// 2.0 it is 24.
		return (int) (12 * Resources.getSystem().getDisplayMetrics().scaledDensity);
	}

	/** 状态栏的高度 */
	public static int getTopOffset(Activity activity) {
		Rect frame = new Rect();
		// The visible frame excludes the status bar, so its top equals the bar's height while the
		// bar shows.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/** 4.4 起浮层铺到状态栏下，需要下移状态栏的高度 */
	public static boolean needsOffset() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** 当前窗口的截图 */
	public static Bitmap captureScreen(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects zero sizes, so a view that is not yet laid out yields a 1 by
		// 1 bitmap instead of an exception.
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Draws the decor view's current content; the returned bitmap belongs to the caller.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 截图之前先收起软键盘 */
	public static void prepare(Activity activity) {
		hideSoftInput(activity);
	}

	// ---------------------------------------------------------------- 软键盘

	public static void hideSoftInput(Context context, View view) {
		// A null context or view does nothing.
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(Activity activity) {
		if (activity != null) {
			View focus = activity.getCurrentFocus();
			// With no focused view, the decor view is used; its window token belongs to the same
			// window.
			hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
		}
	}

	public static void hideKeyboard(Activity activity) {
		hideSoftInput(activity);
	}

	public static void hideKeyboard(Context context, View view) {
		hideSoftInput(context, view);
	}

	public static void showSoftInput(View view, Context context) {
		// Focus comes first, because the input method shows the keyboard only for the focused
		// view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showKeyboard(View view, Context context) {
		showSoftInput(view, context);
	}

	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Toggles the keyboard rather than only showing it, using a forced show, so the result
			// depends on the keyboard's current state.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	// ---------------------------------------------------------------- 应用与设备

	private static PackageInfo packageInfo(Context context) {
		try {
			// Any failure gives null. Each caller then falls back: to an empty string, to 0, or to
			// the current time.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		// A missing versionName also gives an empty string, so callers never get null.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static String getClientVersion(Context context) {
		return getVersionName(context);
	}

	/** 版本号按发布日期编排，如 20140101 */
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static int getBuildDate(Context context) {
		return getVersionCode(context);
	}

	public static int getBuildNumber(Context context) {
		return getVersionCode(context);
	}

	/** 源码修订号，取自清单的 meta-data "REVISION" */
	public static String getRevision() {
		return metaData("REVISION");
	}

	/** 渠道号，取自清单的 meta-data "CHANNEL" */
	public static String getChannel() {
		return metaData("CHANNEL");
	}

	private static String metaData(String key) {
		try {
			// Reads through the static M9.appContext, so no Context is needed. If that is unset,
			// the exception is caught and an empty string is returned.
			ApplicationInfo info = M9.appContext.getPackageManager().getApplicationInfo(
					M9.appContext.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(key);
			// String.valueOf turns non-string meta-data, such as a number, into its text.
			return value == null ? "" : String.valueOf(value);
		} catch (Exception e) {
			return "";
		}
	}

	/** 首次安装的日期，yyyyMMdd */
	public static long getInstallTime(Context context) {
		PackageInfo info = packageInfo(context);
		// Without package info, the current time is used in place of the install time.
		long time = info == null ? System.currentTimeMillis() : info.firstInstallTime;
		// Formats in the default time zone, then parses the eight digits back as a number in
		// yyyyMMdd order.
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)));
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getTopActivityName(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Any failure, including an empty task list, gives an empty string.
			return am.getRunningTasks(1).get(0).topActivity.getClassName();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isChineseLocale() {
		return Locale.getDefault().getLanguage().startsWith("zh");
	}

	public static String getDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		} catch (Exception e) {
			// no phone, or no permission to read it
		}
		// An empty or unreadable device id falls back to the ANDROID_ID setting. The result is
		// never null.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static String getImei(Context context) {
		return getDeviceId(context);
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceFingerprint(Context context) {
		// Hashes the device id joined with the build fingerprint, so the value changes when either
		// of them changes.
		return md5(getDeviceId(context) + Build.FINGERPRINT).toLowerCase(Locale.US);
	}

	/** 中国移动的卡（IMSI 46000/46002/46007）可以短信登录：1；其他：0 */
	public static int getSmsLoginMode(Context context) {
		String imsi = getImsi(context);
		// An unreadable IMSI comes back as an empty string, which gives 0.
		return imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") ? 1 : 0;
	}

	/** 读出本机号码，记为尚无手机号时的登录号码 */
	public static void loadLocalPhoneNumber(Context context) {
		String number = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			number = tm.getLine1Number();
		} catch (Exception e) {
			// no phone, or no permission to read it
		}
		// Drops a leading +86 so that an 11-digit national number can pass isMobileNumber.
		if (number != null && number.startsWith("+86")) {
			number = number.substring(3);
		}
		// Saves only a valid mobile number, and never replaces a number TempManager already holds.
		if (isMobileNumber(number) && TextUtils.isEmpty(TempManager.getInstance().getPhoneNum())) {
			TempManager.getInstance().setPhoneNum(number);
		}
	}

	/** 当前登录的帐号（手机号） */
	public static String getCurrentAccount() {
		return TempManager.getInstance().getPhoneNum();
	}

	// ---------------------------------------------------------------- 号码与地址

	public static boolean isMobileNumber(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}

	public static boolean isPhoneNumber(String number) {
		return isMobileNumber(number);
	}

	public static boolean isNumeric(String text) {
		// Null or empty gives false. Only ASCII digits pass, so signs and decimal points fail.
		return !TextUtils.isEmpty(text) && text.matches("\\d+");
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isEmail(String email) {
		return isValidEmail(email);
	}

	private static String last11(String phone) {
		// Keeps the last 11 characters, so +86 and 86 prefixes drop away. Anything shorter becomes
		// an empty string, which no carrier pattern matches.
		return phone == null || phone.length() < 11 ? "" : phone.substring(phone.length() - 11);
	}

	/** 号码所属运营商的邮箱后缀：移动 @139.com，联通 @wo.cn，电信 @189.cn；不是手机号时为空串 */
	public static String getSuffix(String phone) {
		String number = last11(phone);
		// The patterns are checked in this order, and the first match wins. No match gives an
		// empty string.
		if (CMCC.matcher(number).matches()) {
			return "@139.com";
		} else if (UNICOM.matcher(number).matches()) {
			return "@wo.cn";
		} else if (TELECOM.matcher(number).matches()) {
			return "@189.cn";
		}
		return "";
	}

	public static String getMailDomain(String phone) {
		return getSuffix(phone);
	}

	/** 移动号码：它的 139 邮箱就是 getSuffix 给出的地址 */
	public static boolean is139Number(String phone) {
		return CMCC.matcher(last11(phone)).matches();
	}

	public static boolean isExcludedNumber(String phone) {
		return is139Number(phone);
	}

	/** 没有姓名的联系人以号码作名字 */
	public static String getNameFromPhone(String phone) {
		return phone == null ? "" : phone.trim();
	}

	/** "姓名 <地址>" 中的地址；没有尖括号时为整个串 */
	public static String parseAddress(String text) {
		if (text == null) {
			return null;
		}
		// lastIndexOf picks the final bracket pair, so Name <x> yields x. If '>' comes before '<',
		// or either is missing, the whole text is returned trimmed.
		int start = text.lastIndexOf('<');
		int end = text.lastIndexOf('>');
		if (start >= 0 && end > start) {
			return text.substring(start + 1, end).trim();
		}
		return text.trim();
	}

	/** "姓名 <地址>" 中的姓名，去掉引号；没有时为 null */
	public static String parsePersonal(String text) {
		if (text == null) {
			return null;
		}
		int start = text.lastIndexOf('<');
		// No '<', or a '<' at index 0 as in <x>, means there is no name part.
		if (start <= 0) {
			return null;
		}
		String personal = text.substring(0, start).trim();
		// Strips one pair of surrounding double quotes, so "Name" <x> gives Name.
		if (personal.length() >= 2 && personal.startsWith("\"") && personal.endsWith("\"")) {
			personal = personal.substring(1, personal.length() - 1);
		}
		return personal.length() == 0 ? null : personal;
	}

	public static String getEmailAddress(String text) {
		return parseAddress(text);
	}

	/** 显示用的名字：有姓名用姓名，否则用地址 @ 之前的部分 */
	public static String getDisplayName(String text) {
		String personal = parsePersonal(text);
		// For user@host with no name part, parsePersonal gives null, so the result is user.
		return personal != null ? personal : nameFromAddress(parseAddress(text));
	}

	public static String encodeAddress(String text) {
		return getDisplayName(text);
	}

	/** 地址 @ 之前的部分 */
	public static String nameFromAddress(String address) {
		if (address == null) {
			return "";
		}
		int at = address.indexOf('@');
		// Requires at > 0, so an address that starts with @, or has no @, is returned whole.
		return at > 0 ? address.substring(0, at) : address;
	}

	public static String getUserId(String address) {
		return nameFromAddress(address);
	}

	// ---------------------------------------------------------------- 文本

	public static int countMatches(String text, String regex) {
		if (text == null) {
			return 0;
		}
		int count = 0;
		// The regex is compiled on each call. find counts non-overlapping matches, so aa in aaaa
		// counts 2.
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	public static String formatTwoDigits(int value) {
		// Only 0 to 9 get a leading zero: 7 gives 07, 12 gives 12 and -3 gives -3.
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	public static String padTwoDigits(int value) {
		return formatTwoDigits(value);
	}

	/** 把 text 中（不分大小写）与 filter 相同的部分标成醒目的颜色 */
	public static CharSequence highlightMatch(String text, String filter) {
		if (text == null) {
			return "";
		}
		if (TextUtils.isEmpty(filter)) {
			return text;
		}
		SpannableString spannable = new SpannableString(text);
		String lower = text.toLowerCase(Locale.getDefault());
		String key = filter.toLowerCase(Locale.getDefault());
		// Searches the lowercased copies but sets the spans on the original text. Each search
		// resumes after the previous match, so aa in aaa is highlighted once.
		int index = lower.indexOf(key);
		while (index >= 0) {
			spannable.setSpan(new ForegroundColorSpan(Color.rgb(0xE4, 0x00, 0x77)), index, index + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = lower.indexOf(key, index + key.length());
		}
		return spannable;
	}

	/** "1.5 MB"、"300KB"、"12 B" 之类的大小文字换成字节数；读不出时为 0 */
	public static long parseSize(String text) {
		if (text == null) {
			return 0L;
		}
		// Uses find rather than matches, so the first number with an optional unit anywhere in the
		// text is taken.
		Matcher m = Pattern.compile("([\\d.]+)\\s*([KMGT]?)B?", Pattern.CASE_INSENSITIVE).matcher(text.trim());
		if (!m.find()) {
			return 0L;
		}
		double value;
		try {
			value = Double.parseDouble(m.group(1));
		} catch (NumberFormatException e) {
			return 0L;
		}
		// The unit's place in BKMGT is the power of 1024. 1.5 MB gives 1.5 × 1024² = 1572864, and
		// 300KB gives 307200. Text such as 1.2.3 fails parsing and gives 0.
		int power = "BKMGT".indexOf(m.group(2).isEmpty() ? "B" : m.group(2).toUpperCase(Locale.US));
		return (long) (value * Math.pow(1024, power));
	}

	// ---------------------------------------------------------------- 摘要

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// forDigit gives lowercase, two characters per byte, so an MD5 digest becomes 32
			// characters.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	/** UTF-8 文字的 MD5，32 位小写十六进制 */
	public static String md5(String text) {
		try {
			// A null text throws inside the try and, like a missing algorithm, gives an empty
			// string.
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static String digest(String text) {
		return md5(text);
	}

	public static String signHash(String text) {
		return md5(text);
	}

	public static String verifyHash(String text) {
		return md5(text);
	}

	/** 文件内容的 MD5，32 位小写十六进制；读不出时为空串 */
	public static String fileChecksum(File file) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new DigestInputStream(new FileInputStream(file), md);
			IOUtils.consume(in);
			return hex(md.digest());
		} catch (Exception e) {
			return "";
		} finally {
			// Runs even when opening fails and in is still null, which closeQuietly accepts.
			IOUtils.closeQuietly(in);
		}
	}

	public static String getFileHash(File file) {
		return fileChecksum(file);
	}

	/** HTTP Basic 认证的 "帐号:密码" Base64 */
	public static String basicAuth(String user, String password) {
		// Uses the platform default charset. NO_WRAP keeps the value on one line, as a header
		// needs.
		return Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
	}

	public static String encodeCredentials(String user, String password) {
		return basicAuth(user, password);
	}
}
