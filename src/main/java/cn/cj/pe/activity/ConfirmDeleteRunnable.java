/*
 * Deletes the messages of a NotificationDeleteConfirmation and then finishes it, in that order.
 */
package cn.cj.pe.activity;

final class ConfirmDeleteRunnable implements Runnable {

	final NotificationDeleteConfirmation activity;

	ConfirmDeleteRunnable(NotificationDeleteConfirmation activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.deleteMessages();
		this.activity.finish();
	}
}
