/*
 * Finishes a login once a name lookup has returned. On success with a non-empty name, it sets and
 * persists that name as both display name and sender name. In both outcomes, if the account is
 * logged in, it shows the login-success status dialog, opens AccountSignActivity for the account
 * and finishes the login activity. When the account is not logged in, nothing further happens.
 */
package com.melteza.account.activity;

import android.text.TextUtils;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;
import com.melteza.account.util.ContactSyncListener;

final class AccountLoginCallback2 implements ContactSyncListener {

	final AccountLoginActivity activity;


	AccountLoginCallback2(AccountLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure()
	{
		if (this.activity.userAccount.isLoggedIn())
		{
			AccountLoginActivity.showStatusDialog(
					this.activity, this.activity,
					R.drawable.kxw_checks_ok,
					R.string.login_success, false, false);

			AccountSignActivity.start(
					this.activity, this.activity.userAccount, false);

			this.activity.finish();
		}

	}

	@Override
	public final void onSuccess(String name)
	{
		// A null or empty name leaves the stored names unchanged, but the login still completes
		// below.
		if (!TextUtils.isEmpty(name))
		{
			this.activity.userAccount.setDisplayName(name);
			this.activity.userAccount.saveDisplayName(
					AccountManager.getInstance(this.activity), this.activity.userAccount.getUuid());
			this.activity.userAccount.setSenderName(name);
			this.activity.userAccount.saveSenderName(
					AccountManager.getInstance(this.activity), this.activity.userAccount.getUuid());

			String str = "获取成功222：" + name;
		}

		if (this.activity.userAccount.isLoggedIn()) {

			AccountLoginActivity.showStatusDialog(
					this.activity, this.activity,
					R.drawable.kxw_checks_ok,
					R.string.login_success,
					false,
					false);

			AccountSignActivity.start(
					this.activity, this.activity.userAccount, false);

			this.activity.finish();
		}
	}

}
