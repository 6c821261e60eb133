/*
 * Receives the result of an alias request and answers on the UI thread through small Runnable
 * tasks. Each task dismisses the activity's progress dialog and shows a message. Only result code
 * "0" stores the alias on the account, persists it and closes the activity. Codes 3000 and 3001
 * select their own messages, and a failure or any other code shows a failure toast.
 */
package com.melteza.account.activity;

import cn.cj.recipient.AccountManager;
import com.melteza.account.util.AliasCallback;

final class AccountAliasCallback implements AliasCallback {

	final private String accountName;
	final AccountNameActivity activity;

	AccountAliasCallback(AccountNameActivity activity, String alias) {
		this.activity = activity;
		this.accountName = alias;
	}

	@Override
	public final void onFailure() {
		this.activity.runOnUiThread(new AccountAliasErrorTask(this));
	}

	@Override
	public final void onQueryResult(String result) {
	}

	@Override
	public final void onSuccess(String result) {

		// A null result skips every equals test and reaches the final branch, as does any code
		// other than 0, 3000 or 3001.
		if ((result != null) && (result.equals("0"))) {

			activity.runOnUiThread(new AccountAliasSuccessTask(this));
			// The alias is set and saved after the success task is posted, and finish() is called
			// only once the save has returned.
			this.activity.account.setAlias(this.accountName);
			activity.account
			.saveAlias(AccountManager.getInstance(this.activity), this.activity.account.getUuid());
			this.activity.finish();
		}else if ((result != null) && (result
				.equals("3000"))) {

			activity.runOnUiThread(new AccountAliasRegisteredTask(this));
		}else if ((result != null) && (result
				.equals("3001"))) {

			activity.runOnUiThread(new AccountAliasExistsTask(this));
		}else {

			activity.runOnUiThread(new AccountAliasFailTask(this));
		}

	}

}
