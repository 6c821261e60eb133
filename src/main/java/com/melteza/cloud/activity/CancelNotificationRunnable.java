/*
 * Cancels one system notification through the NotificationManager taken from M9.context, as a
 * Runnable meant to be posted to a handler.
 */
package com.melteza.cloud.activity;

import android.app.NotificationManager;

import cn.cj.recipient.M9;

final class CancelNotificationRunnable implements Runnable {
	CancelNotificationRunnable(CloudDiskFragment cloudDiskFragment,
			int notificationId) {
		this.fragment = cloudDiskFragment;
		this.notificationId = notificationId;
	}

	private final CloudDiskFragment fragment;
	private final int notificationId;

	/**
	 * With a notificationId of 3, the id cancelled is 10243.
	 */
	public final void run() {
		// download notifications are offset by 10240
		((NotificationManager) M9.context
				.getSystemService("notification"))
				.cancel(10240 + this.notificationId);
	}
}
