/*
 * Keeps small app settings in a private SharedPreferences file named TempManager, reached through
 * a lazily created single instance. initPreferences leaves the preferences null while
 * M9.appContext is null, so getInstance tries again on every call that still finds them null. Each
 * setter commits synchronously, and each getter returns a fixed default for a missing key.
 */
package com.melteza.managers;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cj.recipient.M9;

public class TempManager {
	private TempManager() {
	}

	/**
	 * Until M9.appContext is set, prefs stays null and any getter or setter then throws
	 * NullPointerException; a later getInstance call fills it in.
	 */
	public static TempManager getInstance() {
		if (instance == null) {
			synchronized (TempManager.class) {
				if (instance == null) {
					instance = new TempManager();
					instance.initPreferences();
				}
			}
		}
		// Also covers the case where the instance was created before the application context
		// existed.
		if (instance != null && instance.prefs == null) {
			instance.initPreferences();
		}
		return instance;
	}

	private void initPreferences() {
		prefs = M9.appContext == null ? null : M9.appContext
				.getSharedPreferences(SHARED_PREFERENCE_TAG, Context.MODE_PRIVATE);
	}

	private static TempManager instance = null;

	/**
	 * Null until the application context is available; all accessors use it without checking.
	 */
	private SharedPreferences prefs;

	public final static String SHARED_PREFERENCE_TAG = "TempManager";

	/**
	 * Keys are plain strings, so renaming one leaves values saved under the old name unread.
	 */
	private final static String KEY_SIM = "sim";
	private final static String KEY_LOCATION = "location";
	private final static String KEY_FIRST_LOGIN = "firstLogin";

	private final static String HTTP_TOKEN = "HttpToken";
	private final static String HTTP_TOKEN_TIME = "HttpTokenTime";

	private final static String KEY_SMLOGIN_PHONENUM = "smLogin_phoneNum";

	private final static String KEY_SHOW_NOTICES_WEEK = "ShowNoticesDaystr";
	public final static String REQUEST_NOTICES_TIME = "RequestNoticesTime";
	public final static String KEY_EMAIL_POL_FLAG = "EmailPolFlag";
	public final static String KEY_SHOW_ADD_SIZE_NOTICES = "ShowAddSizeNotices";

	/**
	 * Suffixes added to an email address, giving one key per account: for address E the host key
	 * is E followed by _cmpopHost.
	 */
	private final static String KEY_CMPOP_HOST = "_cmpopHost";
	private final static String KEY_CMPOP_PORT = "_cmpopPort";
	private final static String KEY_VALIDATE_PSD = "_validatePsd";

	private final static String KEY_LOGOUT = "is_logout";

	public String getSim() {
		// Defaults to noSim when never set.
		return prefs.getString(KEY_SIM, "noSim");
	}

	public void setSim(String sim) {
		// commit writes to disk synchronously and blocks the caller until the value is saved;
		// every setter here works the same way.
		prefs.edit().putString(KEY_SIM, sim).commit();
	}

	public String getLocation() {
		return prefs.getString(KEY_LOCATION, "");
	}

	public void setLocation(String location) {
		prefs.edit().putString(KEY_LOCATION, location).commit();
	}

	public String getFirstLogin() {
		// Kept as text, set from the login reply's firstLogin field; a missing value reads as the
		// string false.
		return prefs.getString(KEY_FIRST_LOGIN, "false");
	}

	public void setFirstLogin(String firstLogin) {
		prefs.edit().putString(KEY_FIRST_LOGIN, firstLogin).commit();
	}

	public String getHttpToken() {
		return prefs.getString(HTTP_TOKEN, "");
	}

	public void setHttpToken(String token) {
		prefs.edit().putString(HTTP_TOKEN, token).commit();
	}

	public long getHttpTokenTime() {
		// 0 means no token time has been saved.
		return prefs.getLong(HTTP_TOKEN_TIME, 0);
	}

	public void setHttpTokenTime(long time) {
		prefs.edit().putLong(HTTP_TOKEN_TIME, time).commit();
	}

	public long getRequestNoticesTime() {
		return prefs.getLong(REQUEST_NOTICES_TIME, 0);
	}

	public void setRequestNoticesTime(long time) {
		prefs.edit().putLong(REQUEST_NOTICES_TIME, time).commit();
	}

	public String getPhoneNum() {
		return prefs.getString(KEY_SMLOGIN_PHONENUM, "");
	}

	public void setPhoneNum(String phoneNum) {
		prefs.edit().putString(KEY_SMLOGIN_PHONENUM, phoneNum).commit();
	}

	public String getShowNoticesDay() {
		return prefs.getString(KEY_SHOW_NOTICES_WEEK, "");
	}

	public void setShowNoticesDay(String days) {
		prefs.edit().putString(KEY_SHOW_NOTICES_WEEK, days).commit();
	}

	public boolean isEmailPolFlag() {
		return prefs.getBoolean(KEY_EMAIL_POL_FLAG, false);
	}

	public void setEmailPolFlag(boolean flag) {
		prefs.edit().putBoolean(KEY_EMAIL_POL_FLAG, flag).commit();
	}

	public String getCmpopHost(String email) {
		// Email and suffix form the key, so each account has its own host, port and value below.
		return prefs.getString(email + KEY_CMPOP_HOST, "");
	}

	public void setCmpopHost(String email, String cmpopHost) {
		prefs.edit().putString(email + KEY_CMPOP_HOST, cmpopHost).commit();
	}

	public int getCmpopPort(String email) {
		// -1 means no port is stored for that address.
		return prefs.getInt(email + KEY_CMPOP_PORT, -1);
	}

	public void setCmpopPort(String email, int port) {
		prefs.edit().putInt(email + KEY_CMPOP_PORT, port).commit();
	}

	public String getValidatePsd(String email) {
		return prefs.getString(email + KEY_VALIDATE_PSD, "");
	}

	public void setValidatePsd(String email, String psd) {
		prefs.edit().putString(email + KEY_VALIDATE_PSD, psd).commit();
	}

	public void setShowAddSizeNotices(boolean show) {
		prefs.edit().putBoolean(KEY_SHOW_ADD_SIZE_NOTICES, show).commit();
	}

	public boolean isShowAddSizeNotices() {
		// Defaults to true, unlike the other flags here, which default to false.
		return prefs.getBoolean(KEY_SHOW_ADD_SIZE_NOTICES, true);
	}

	public void setLogout(boolean logout) {
		prefs.edit().putBoolean(KEY_LOGOUT, logout).commit();
	}

	public boolean isLogout() {
		// False until setLogout(true) has been called.
		return prefs.getBoolean(KEY_LOGOUT, false);
	}
}
