/*
 * Posted for result code 3001: dismisses any progress dialog, then shows a toast built from a
 * literal string in the code rather than from a string resource.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import com.melteza.util.ToastUtil;

final class AccountAliasExistsTask implements Runnable {

	final AccountAliasCallback owner;

	AccountAliasExistsTask(AccountAliasCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		if (this.owner.activity.progressDialog != null) {
			this.owner.activity.progressDialog.dismiss();
		}
		ToastUtil.makeText(this.owner.activity,
				"改账号已经存在别名，请勿重复设置", Toast.LENGTH_SHORT);

		ToastUtil.show();

	}

}
