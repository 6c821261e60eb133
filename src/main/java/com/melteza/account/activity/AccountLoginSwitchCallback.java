/*
 * Saves the SMS-notify switch from a fetched setting: exactly "On" saves true, any other non-null
 * value saves false, and a null result or a failure leaves the switch unchanged.
 */
package com.melteza.account.activity;

import com.melteza.account.util.MailNotifyListener;

final class AccountLoginSwitchCallback implements MailNotifyListener {

	final AccountLoginActivity activity;

	AccountLoginSwitchCallback(AccountLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onSuccess(String result) {
		String categoryText = "开关获取成功：" + result;
		if (result != null) {
			if (result.equals("On")) {
				AccountLoginActivity.saveNotifySms(this.activity, true);
			} else {
				AccountLoginActivity.saveNotifySms(this.activity, false);
			}
		}
	}

}
