/*
 * Posted for result code 3000: dismisses any open progress dialog, then shows the
 * alias-is-registered toast. The activity stays open, because unlike the code-0 path the callback
 * does not finish it.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.util.ToastUtil;

final class AccountAliasRegisteredTask implements Runnable {

	final AccountAliasCallback owner;

	AccountAliasRegisteredTask(AccountAliasCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		if (this.owner.activity.progressDialog != null) {
			this.owner.activity.progressDialog.dismiss();
		}
		ToastUtil.makeTextById(this.owner.activity,
				R.string.alias_is_registered, Toast.LENGTH_SHORT);
		ToastUtil.show();
	}

}
