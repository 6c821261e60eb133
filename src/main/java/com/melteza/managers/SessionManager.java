/*
 * Writes the signed-in user's session fields to the private "SessionManager" preferences file, one
 * key per setter. Each setter commits synchronously, so the value is on disk when it returns. The
 * single instance is created on the first getInstance call and reads M9.appContext at that moment,
 * so M9.appContext must already be set.
 */
package com.melteza.managers;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cj.recipient.M9;

/**
 * 登录会话: what the signed-in user's session keeps; LoginStateManager fills it at sign-in and
 * sign-out clears it.
 */
public final class SessionManager {
	private static SessionManager instance;
	private final SharedPreferences prefs;

	private SessionManager() {
		prefs = M9.appContext.getSharedPreferences("SessionManager", Context.MODE_PRIVATE);
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public void setSessionId(String sessionId) {
		prefs.edit().putString("sessionId", sessionId).commit();
	}

	public void setSessionTime(long time) {
		prefs.edit().putLong("sessionTime", time).commit();
	}

	public void setCookie(String cookie) {
		prefs.edit().putString("cookie", cookie).commit();
	}

	public void setUserId(String userId) {
		prefs.edit().putString("userId", userId).commit();
	}

	public void setFirstLogin(boolean firstLogin) {
		prefs.edit().putBoolean("firstLogin", firstLogin).commit();
	}

	public void setNickName(String nickName) {
		prefs.edit().putString("nickName", nickName).commit();
	}
}
