/*
 * On the UI thread after a successful password change, calls onPasswordUpdated first, then
 * dismisses any progress dialog, shows a toast from a literal string and finishes the activity.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import com.melteza.util.ToastUtil;

final class UpdatePasswordSuccessTask implements Runnable {

	final UpdatePasswordResultCallback owner;

	UpdatePasswordSuccessTask(UpdatePasswordResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.onPasswordUpdated();
		if (this.owner.activity.progressDialog != null) {
			this.owner.activity.progressDialog.dismiss();
		}
		ToastUtil.makeText(this.owner.activity, "修改密码成功", Toast.LENGTH_SHORT);
		ToastUtil.show();
		this.owner.activity.finish();
	}

}
