/*
 * Handles the result of uploading a new name. A failure posts a failure-toast task. A success
 * posts the success task, which closes the activity, then sets and saves the name as both display
 * name and sender name. It then uploads the account backup on a new thread.
 */
package com.melteza.account.activity;

import cn.cj.recipient.AccountManager;
import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.ContactSyncListener;

final class AccountNameSubmitCallback implements ContactSyncListener {

	final private String accountName;
	final AccountNameActivity activity;

	AccountNameSubmitCallback(AccountNameActivity activity, String name) {
		this.activity = activity;
		this.accountName = name;
	}

	@Override
	public final void onFailure() {
		this.activity.runOnUiThread(new AccountNameUploadFailTask(this));
	}

	@Override
	public final void onSuccess(String result) {

		// The success task is posted before the name is saved, so finish() may already be queued
		// while the saves and the upload thread are still running.
		this.activity.runOnUiThread(new AccountNameUploadSuccessTask(this));

		activity.account.setDisplayName(accountName);
		activity.account
				.saveDisplayName(AccountManager.getInstance(activity), activity.account.getUuid());

		activity.account.setSenderName(accountName);
		activity.account
				.saveSenderName(AccountManager.getInstance(activity), activity.account.getUuid());
		String str = AccountSetup.getInstance().getAccountBackup(activity);
		new Thread(new AccountNameUploadTask(this, str)).start();

	}

}
