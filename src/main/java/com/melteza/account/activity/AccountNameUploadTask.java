/*
 * Runs on a new thread started by the name-submit callback, and uploads the default account user's
 * settings together with the backup token read beforehand.
 */
package com.melteza.account.activity;

import com.melteza.account.util.AccountSetup;

final class AccountNameUploadTask implements Runnable {

	private final String token;
	final AccountNameSubmitCallback owner;

	AccountNameUploadTask(AccountNameSubmitCallback owner,
			String token) {
		this.owner = owner;
		this.token = token;
	}

	@Override
	public final void run() {
		owner.activity.uploadSettings(
				AccountSetup.getInstance()
				.getDefaultAccountUser(owner.activity), token);
	}

}
