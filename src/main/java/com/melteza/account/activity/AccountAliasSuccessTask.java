/*
 * Posted for result code 0: dismisses any progress dialog and shows the upload-success toast. The
 * callback itself saves the alias and finishes the activity, so this task only gives feedback.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.util.ToastUtil;

final class AccountAliasSuccessTask implements Runnable {

	final AccountAliasCallback owner;

	AccountAliasSuccessTask(AccountAliasCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		if (this.owner.activity.progressDialog != null) {
			this.owner.activity.progressDialog.dismiss();
		}
		ToastUtil.makeTextById(this.owner.activity, R.string.setting_success_upload_to_servicer, Toast.LENGTH_SHORT);

		ToastUtil.show();
	}

}
