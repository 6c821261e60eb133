/*
 * Delayed follow-up for PasswordActivity. what 2, sent after a pattern is saved, clears the
 * drawing, marks the app as in use and closes the screen. Any other what, such as the 0 sent after
 * wrong or first drawings, only clears the drawing.
 */
package com.melteza.protect.activity;

import android.os.Handler;
import android.os.Message;

import com.melteza.protect.AppLockManager;

final class PasswordHandler extends Handler {

	final PasswordActivity activity;

	PasswordHandler(PasswordActivity passwordactivity) {
		super();
		activity = passwordactivity;
	}

	private void refreshPattern() {
		if (this.activity.patternView != null) {
			this.activity.patternView.clearPattern();
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			refreshPattern();
			AppLockManager.getInstance().setInApp(true);
			this.activity.finish();
			break;
		default:
			refreshPattern();
			break;
		}
	}
}
