/*
 * Posted to the UI thread when the alias request itself fails: dismisses the progress dialog if
 * one exists, then shows the generic setting-failure toast from a string resource.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.util.ToastUtil;

final class AccountAliasErrorTask implements Runnable {

	final AccountAliasCallback owner;

	AccountAliasErrorTask(AccountAliasCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.activity.progressDialog != null) {
			owner.activity.progressDialog.dismiss();
		}
		ToastUtil.makeTextById(owner.activity, R.string.setting_fail, Toast.LENGTH_SHORT);
		ToastUtil.show();
	}

}
