/*
 * Posted to the UI thread when a name upload fails: dismisses the progress dialog if one is shown
 * and displays the generic setting-failure toast. The activity stays open.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.util.ToastUtil;

final class AccountNameUploadFailTask implements Runnable {

	final AccountNameSubmitCallback owner;

	AccountNameUploadFailTask(AccountNameSubmitCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (this.owner.activity.progressDialog != null)
		{
			this.owner.activity.progressDialog.dismiss();
		}
		ToastUtil.makeTextById(this.owner.activity, R.string.setting_fail, Toast.LENGTH_SHORT);
		ToastUtil.show();
	}

}
