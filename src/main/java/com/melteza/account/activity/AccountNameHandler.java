/*
 * Handler that runs on the looper of the thread that creates it and handles the results of a
 * credential change. Every message first clears the modify_password preference. Message 1 saves
 * settings and credentials, then reads the account backup here and uploads it on a new thread.
 * Messages 3 and 5 show the update-password error dialog, and message 4 shows the IP-limit dialog.
 */
package com.melteza.account.activity;

import android.os.Handler;
import android.os.Message;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import com.melteza.account.util.AccountSetup;
import com.melteza.util.PrefsHelper;

final class AccountNameHandler extends Handler{
	final AccountNameActivity activity;

	AccountNameHandler(AccountNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		PrefsHelper.getCommonPrefs(M9.appContext)
		.edit().putBoolean("modify_password", false).commit();
		if (msg.what == 1) {
			activity.account.saveSettings(AccountManager.getInstance(M9.appContext),
					activity.account.getUuid());
			activity.account.saveCredentials(AccountManager.getInstance(M9.appContext),
					activity.account.getUuid());
			String token = AccountSetup.getInstance().getAccountBackup(activity);
			new Thread(new AccountNameTokenTask(AccountNameHandler.this, token)).start();
		}
		if (msg.what == 3) {
			AccountNameActivity.showErrorDialog(activity, activity,
					R.string.update_psw_error);
		}
		if (msg.what == 4) {
			AccountNameActivity.showErrorDialog(activity, activity,
					R.string.ip_limit);
		}
		if (msg.what == 5)
			AccountNameActivity.showErrorDialog(activity, activity,
					R.string.update_psw_error);
	}

}
