/*
 * Finishes a NotificationDeleteConfirmation when run; unlike ConfirmDeleteRunnable, it deletes
 * nothing.
 */
package cn.cj.pe.activity;

final class FinishActivityRunnable implements Runnable {

	final NotificationDeleteConfirmation activity;

	FinishActivityRunnable(NotificationDeleteConfirmation activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.finish();
	}
}
