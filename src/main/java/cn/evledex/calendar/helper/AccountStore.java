/*
 * Lazily created singleton that stores CalAccount objects as JSON strings in a private
 * SharedPreferences file, one entry per caller-chosen key. The methods are synchronized on the
 * single instance, and each write uses commit, whose success flag is returned.
 */
package cn.evledex.calendar.helper;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.calendar.config.CalAccount;
import cn.evledex.library.util.StringUtil;

/**
 * 账号缓存
 */
public class AccountStore {

	private static AccountStore instance;

	private SharedPreferences prefs;

	private AccountStore(Context context) {
		prefs = context.getSharedPreferences("caledansdk_account",
				Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked creation: the Context passed on the first call is the one kept, and later
	 * contexts are ignored.
	 */
	public static AccountStore getInstance(Context context) {
		if (instance == null) {
			synchronized (AccountStore.class) {
				if (instance == null) {
					instance = new AccountStore(context);
				}
			}
		}
		return instance;
	}

	/**
	 * An empty or null key returns false without touching the file.
	 */
	public synchronized boolean removeAccount(String key) {
		if (StringUtil.isNullOrEmpty(key))
			{
			return false;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		return editor.commit();
	}

	public synchronized boolean saveAccount(String key, CalAccount account) {
		if (StringUtil.isNullOrEmpty(key) || account == null) {
			return false;
		}
		String value = account.toJson();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public synchronized CalAccount getAccount(String key) {
		if (StringUtil.isNullOrEmpty(key)) {
			return new CalAccount();
		}
		// A missing key yields "", which fromJson turns into a blank account, so this method does
		// not return null for a stored key that is absent.
		return CalAccount.fromJson(prefs.getString(key, ""));
	}
}
