/*
 * Delayed retry posted by CalendarAuthListener. It reads the default account again and restarts
 * CalendarManager.loginWithSsoid, printing any exception instead of throwing it from the handler
 * callback.
 */
package com.melteza.managers;

import android.content.Context;

import com.melteza.account.util.AccountSetup;

final class LoginRetryTask implements Runnable {
	private final Context context;
	final CalendarAuthListener listener;

	LoginRetryTask(CalendarAuthListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			CalendarManager manager = this.listener.manager;
			Context context = this.context;
			AccountSetup.getInstance();
			String account = AccountSetup.getDefaultAccountUser(this.context);
			manager.loginWithSsoid(context, account);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
