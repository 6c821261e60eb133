/*
 * Turns the three outcomes of a password change into tasks posted to the UI thread. A bad old
 * password shows its own error dialog, any other error shows the failure dialog, and success
 * finishes the update.
 */
package com.melteza.account.activity;

import cn.cj.pe.bind.PasswordChangeCallback;

final class UpdatePasswordResultCallback implements PasswordChangeCallback {

	final UpdatePasswordActivity activity;

	UpdatePasswordResultCallback(UpdatePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBadPassword() {
		this.activity.runOnUiThread(new UpdatePasswordErrorTask(this));
	}

	@Override
	public final void onError() {
		this.activity.runOnUiThread(new UpdatePasswordFailTask(this));
	}

	@Override
	public final void onSuccess() {
		this.activity.runOnUiThread(new UpdatePasswordSuccessTask(this));
	}

}
