/*
 * Runnable that re-sends install statistics when posted after a rejected install report.
 */
package com.melteza.managers;

final class DelayedInstallTask implements Runnable {
	final StatisticsReporter manager;
	DelayedInstallTask (StatisticsReporter manager) {
		this.manager = manager;
	}
	@Override
	public final void run() {
		manager.sendInstallStatistics();
	}
}
