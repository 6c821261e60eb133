/*
 * Completes a login after a name lookup. On success with a non-empty name, it sets and persists
 * the display name and sender name on the account given at construction. After both success and
 * failure it shows the login-success dialog and opens AccountSignActivity with that account.
 */
package com.melteza.account.activity;

import android.text.TextUtils;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import com.melteza.account.util.ContactSyncListener;

final class OperationSetupLoginCallback implements ContactSyncListener {

	private final Account2 account;
	final OperationSetupActivity activity;

	OperationSetupLoginCallback(OperationSetupActivity activity, Account2 account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public final void onFailure() {
		// A failed lookup still completes the login; only the name update is skipped.
		activity.showResultDialog(activity,
				R.drawable.kxw_checks_ok,
				R.string.login_success);

		AccountSignActivity.start(activity, account, true);
	}

	@Override
	public final void onSuccess(String name) {
		if (!TextUtils.isEmpty(name)) {
			account.setDisplayName(name);
			account.saveDisplayName(AccountManager.getInstance(activity),
					account.getUuid());
			account.setSenderName(name);
			account.saveSenderName(AccountManager.getInstance(activity),
					account.getUuid());
		}
		activity.showResultDialog(activity,
				R.drawable.kxw_checks_ok,
				R.string.login_success);

		AccountSignActivity.start(activity, account, true);
	}

}
