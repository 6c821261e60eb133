/*
 * Posted for any alias result code not handled elsewhere, null included: dismisses the progress
 * dialog if present and shows the generic setting-failure toast.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.util.ToastUtil;

final class AccountAliasFailTask implements Runnable {

	final AccountAliasCallback owner;

	AccountAliasFailTask(AccountAliasCallback owner) {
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
