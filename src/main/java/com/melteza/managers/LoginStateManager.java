/*
 * Records a fresh sign-in in SessionManager: the default account's user, the current time, and
 * that the first login is now past.
 */
package com.melteza.managers;

import android.content.Context;

import com.melteza.account.util.AccountSetup;

/**
 * Starts the session of a user who has just signed in.
 */
public final class LoginStateManager {
	/**
	 * Created on the first getInstance call; synchronized, so only one instance is created.
	 */
	private static LoginStateManager instance;

	public static synchronized LoginStateManager getInstance() {
		if (instance == null) {
			instance = new LoginStateManager();
		}
		return instance;
	}

	public void onLogin(Context context) {
		SessionManager session = SessionManager.getInstance();
		session.setUserId(AccountSetup.getDefaultAccountUser(context));
		session.setSessionTime(System.currentTimeMillis());
		session.setFirstLogin(false);
	}
}
