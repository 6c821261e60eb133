/*
 * Cancelling the login dialog expires the pending SMS login task and dismisses the dialog; when
 * there is no task, cancelling does nothing here.
 */
package com.melteza.account.activity;

import android.content.DialogInterface;

final class AccountLoginCancelListener implements DialogInterface.OnCancelListener {

	final AccountLoginActivity activity;

	AccountLoginCancelListener(AccountLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.smsLoginTask != null) {
			activity.smsLoginTask.expire();
			AccountLoginActivity.dismissLoginDialog(activity);
		}
	}

}
