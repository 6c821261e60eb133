/*
 * Posted to the UI thread for any other password-change error, and shows the
 * update-password-failed dialog on the activity.
 */
package com.melteza.account.activity;

import cn.cj.recipient.R;

final class UpdatePasswordFailTask implements Runnable {

	final UpdatePasswordResultCallback owner;

	UpdatePasswordFailTask(UpdatePasswordResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.showErrorDialog(this.owner.activity, R.string.update_password_fail);
	}

}
