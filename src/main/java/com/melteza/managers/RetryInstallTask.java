/*
 * Runnable posted by InstallCallback after a network failure to resend install statistics.
 */
package com.melteza.managers;

final class RetryInstallTask implements Runnable {

	final InstallCallback task;
	RetryInstallTask(InstallCallback callback) {
		this.task = callback;
	}
	@Override
	public final void run() {
		task.manager.sendInstallStatistics();
	}
}
