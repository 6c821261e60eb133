/*
 * Runnable that records the notification id it is bound to. Here its run does nothing.
 */
package com.melteza.notfication;

public class RetryAction implements Runnable {
	public int notificationId;
	public boolean idSet;

	public final void setNotificationId(int id) {
		notificationId = id;
		idSet = true;
	}

	@Override
	public void run() {
	}
}
