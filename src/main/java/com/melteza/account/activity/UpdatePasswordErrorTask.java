/*
 * Posted to the UI thread when the old password is rejected, and shows the old-password error
 * dialog on the activity.
 */
package com.melteza.account.activity;

import cn.cj.recipient.R;

final class UpdatePasswordErrorTask implements Runnable {

	final UpdatePasswordResultCallback owner;

	UpdatePasswordErrorTask(UpdatePasswordResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.showErrorDialog(this.owner.activity, R.string.old_password_error);
	}

}
