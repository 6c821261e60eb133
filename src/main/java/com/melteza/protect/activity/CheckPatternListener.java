/*
 * Acts on checkPattern's result for each finished drawing on the lock screen. On 0 it shows the
 * error state and hint and schedules the 500 ms reset. On 1 it sets in-app, clears compel and the
 * attachment flag as onAppResume does, and closes the screen. On -1 (no saved pattern) it does
 * nothing.
 */
package com.melteza.protect.activity;

import cn.cj.recipient.R;

import com.melteza.protect.AppLockManager;
import com.melteza.protect.view.FeedbackState;
import com.melteza.protect.view.ItemsCallback;
import com.melteza.protect.view.PatternCell;

import java.util.List;

final class CheckPatternListener implements ItemsCallback {

	final CheckPasswordActivity activity;

	CheckPatternListener(CheckPasswordActivity checkpasswordactivity) {
		super();
		activity = checkpasswordactivity;
	}

	@Override
	public final void onItemsReceived(List<PatternCell> list) {
		int result = activity.lockManager.checkPattern(list);
		if (result != 1) {
			if (result == 0) {
				activity.patternView.setDisplayMode(FeedbackState.Wrong);
				activity.hintText.setText(R.string.hjl_protect_psw_error);
				activity.handler.sendEmptyMessageDelayed(0, 500L);
			}
		} else {
			AppLockManager.getInstance().setInApp(true);
			AppLockManager.getInstance().setCompel(false);
			AppLockManager.getInstance().setAttachmentViewOpen(false);

			activity.patternView.clearPattern();
			activity.finish();
		}

	}
}
