package cn.cj.pe.activity;

/**
 * Closes the confirmation screen without deleting anything.
 */
final class FinishActivityRunnable implements Runnable {

	final NotificationDeleteConfirmation activity;

	FinishActivityRunnable(NotificationDeleteConfirmation paramNotificationDeleteConfirmation) {
		this.activity = paramNotificationDeleteConfirmation;
	}

	@Override
	public final void run() {
		this.activity.finish();
	}
}
