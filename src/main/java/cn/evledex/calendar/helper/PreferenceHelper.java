/*
 * Caches SharedPreferences objects by file name on top of ApplicationHolder's application context,
 * and offers string put and get on a named file. The cache is keyed by name only, so the mode of
 * the first request for a name is the one that sticks. appContext is read once at class
 * initialization, so ApplicationHolder.appContext must be set before this class is first used.
 */
package cn.evledex.calendar.helper;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evledex.library.app.ApplicationHolder;

import java.util.HashMap;

public class PreferenceHelper {
	
	private final static Context appContext = ApplicationHolder.appContext;
	// SharedPreferences集合
	private final static HashMap<String, SharedPreferences> prefsCache = new HashMap<String, SharedPreferences>();
	
	private PreferenceHelper() {
	}
	
	public static SharedPreferences getSharedPreferences(String name, int mode) {
		SharedPreferences prefs = prefsCache.get(name);
		if (prefs == null) {
			prefs = appContext.getSharedPreferences(name, mode);
			prefsCache.put(name, prefs);
		}
		return prefs;
	}
	
	/**
	 * Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, and its result is discarded
	 * here.
	 */
	public static void putString2(String key, String value, String name) {
		SharedPreferences prefs = getSharedPreferences(name, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Argument order differs from putString2: the file name comes first, then the key, then the
	 * default returned when the key is absent.
	 */
	public static String getString2(String name, String key, String value) {
		SharedPreferences prefs = getSharedPreferences(name, 0);
		return prefs.getString(key, value);
	}

}
