/*
 * Applies login responses to the activity's existing account. For alias and passport logins, each
 * type-2 entry in the semicolon-separated number,type list sets the phone number and uploads the
 * account settings. For other logins, type-0 and type-3 entries set the alias and passport.
 * Numbers are saved once after the loop. On success, alias and passport logins show the
 * login-success dialog and open AccountSignActivity.
 */
package com.melteza.account.activity;

import android.text.TextUtils;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.bind.LoginListener;

final class OperationSetupListener implements LoginListener {

	final OperationSetupActivity activity;

	OperationSetupListener(OperationSetupActivity activity) {
		this.activity = activity;
	}

	// response is a ";"-separated list of "number,type" entries
	@Override
	public final void onFailure(String response) {
		String[] entries = response.split(";");
		if (entries.length > 0) {
			int count = entries.length;
			for (int index = 0; index < count; index++) {
				if (TextUtils.isEmpty(entries[index]))
					continue;
				String[] fields = entries[index].split(",");
				if ((activity.loginType == LoginType.ALIAS) || (activity.loginType == LoginType.PASSPORT)) {
					if ((fields.length >= 2) && ("2".equals(fields[1]))) {
						activity.account.setPhoneNumber(fields[0]);
						activity.uploadAccountSettings(activity.account);
					}
					// Alias and passport logins skip the alias and passport updates for every
					// entry, so only the phone number can change.
					continue;
				}
				if ((fields.length >= 2) && ("0".equals(fields[1])))
					activity.account.setAlias(fields[0]);
				if ((fields.length >= 2) && ("3".equals(fields[1])))
					activity.account.setPassport(fields[0]);
			}
			activity.account.saveNumbers(AccountManager.getInstance(M9.appContext), activity.account.getUuid());
		}
	}

	@Override
	public final void onSuccess(String result) {
		if ((activity.loginType == LoginType.ALIAS) || (activity.loginType == LoginType.PASSPORT)) {
			activity.showResultDialog(activity,
					R.drawable.kxw_checks_ok,
					R.string.login_success);

			AccountSignActivity.start(activity, activity.account, true);
		}
	}

}
