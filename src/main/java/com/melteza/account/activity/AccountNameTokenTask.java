/*
 * Runs on a new thread and uploads the settings of the default account user together with the
 * backup token that AccountNameHandler read.
 */
package com.melteza.account.activity;

import com.melteza.account.util.AccountSetup;

final class AccountNameTokenTask implements Runnable {

	private final String token;
	final AccountNameHandler handler;

	AccountNameTokenTask(AccountNameHandler handler, String token) {
		this.handler = handler;
		this.token = token;
	}

	@Override
	public final void run() {
		handler.activity.uploadSettings(
				AccountSetup.getInstance()
				.getDefaultAccountUser(handler.activity), token);
	}

}
