package cn.cj.pe.activity;

final class ConfirmDeleteRunnable implements Runnable {

	final NotificationDeleteConfirmation activity;

	ConfirmDeleteRunnable(NotificationDeleteConfirmation paramNotificationDeleteConfirmation) {
		this.activity = paramNotificationDeleteConfirmation;
	}

	@Override
	public final void run() {
		// Deletes first, then closes the confirmation screen.
		this.activity.deleteMessages();
		this.activity.finish();
	}
}
