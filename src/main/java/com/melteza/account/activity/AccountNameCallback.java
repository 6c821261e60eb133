/*
 * Listener for a three-button dialog: the right button saves the activity's settings and the
 * middle one does nothing. The left button closes the activity only when the flag passed in as
 * keepOpen is false.
 */
package com.melteza.account.activity;

import com.melteza.managers.b.TriButtonListener;

final class AccountNameCallback implements TriButtonListener {

	final private boolean finishOnError;
	final AccountNameActivity activity;

	AccountNameCallback(AccountNameActivity activity, boolean keepOpen) {
		this.activity = activity;
		this.finishOnError = keepOpen;
	}

	@Override
	public final void onLeftClick() {
		if ((!finishOnError)) {
			activity.finish();
		}
	}

	@Override
	public final void onMidClick() {
	}

	@Override
	public final void onRightClick() {
		activity.saveSettings();
	}

}
