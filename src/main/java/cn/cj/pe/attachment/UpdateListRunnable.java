/*
 * Replaces the upload activity's attachment list in place with a fresh query result, refreshes the
 * adapter and hides the progress dialog 700 ms later.
 */
package cn.cj.pe.attachment;

import cn.cj.recipient.M9;

import java.util.List;

final class UpdateListRunnable implements Runnable {

	private final List list;
	final LoadListThread thread;

	UpdateListRunnable(LoadListThread thread, List list) {
		this.thread = thread;
		this.list = list;
	}

	@Override
	public final void run() {
		// The list is cleared and refilled rather than reassigned, so the adapter keeps reading
		// the same list object.
		thread.activity.attachments.clear();
		thread.activity.attachments.addAll(list);
		thread.activity.refreshAdapter();
		M9.handler.postDelayed(new HideProgressRunnable(this), 700L);
	}
}
