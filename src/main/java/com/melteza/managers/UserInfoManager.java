package com.melteza.managers;

import android.content.Context;

import cn.cj.recipient.M9;

/**
 * Keeps the signed-in user's profile as the server sent it; sign-out empties it.
 */
public final class UserInfoManager {
	private static UserInfoManager instance;

	public static synchronized UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	public void setUserInfo(String userInfo) {
		M9.appContext.getSharedPreferences("UserInfoManager", Context.MODE_PRIVATE).edit().putString("userInfo", userInfo).commit();
	}
}
