/*
 * Runnable that cancels one notification id through the owning manager's NotificationManager,
 * leaving the manager's cached maps untouched.
 */
package com.melteza.notfication;

final class CancelNotificationTask implements Runnable {
	final MailNotificationManager owner;
	private final int notificationId;

	CancelNotificationTask(MailNotificationManager owner, int id) {
		this.owner = owner;
		notificationId = id;
	}

	@Override
	public final void run() {
		owner.notificationManager.cancel(notificationId);
	}
}
