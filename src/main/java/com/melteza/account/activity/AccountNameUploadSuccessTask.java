/*
 * On the UI thread after a successful name upload, dismisses any progress dialog, shows the
 * upload-success toast, then finishes the activity. The toast is shown before finish() is called.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.util.ToastUtil;

final class AccountNameUploadSuccessTask implements Runnable {

	final AccountNameSubmitCallback owner;

	AccountNameUploadSuccessTask(AccountNameSubmitCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {

		if (owner.activity.progressDialog != null) {
			owner.activity.progressDialog.dismiss();
		}
		ToastUtil.makeTextById(owner.activity,
				R.string.up_load_success, Toast.LENGTH_SHORT);
		ToastUtil.show();
		owner.activity.finish();
	}

}
