/*
 * Timer task whose each run posts a NoticeShowRunnable to M9.handler, so the notice is shown on
 * that handler's thread rather than the Timer thread.
 */
package com.melteza.view;

import cn.cj.recipient.M9;

import java.util.TimerTask;

final class NoticeRotateTask extends TimerTask {
	final HeadNotices notices;

	NoticeRotateTask(final HeadNotices headNotices) {
		this.notices = headNotices;
	}

	public final void run() {
		M9.handler.post(new NoticeShowRunnable(this));
	}
}
