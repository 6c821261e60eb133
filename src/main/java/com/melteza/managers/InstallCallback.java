/*
 * Handles the reply to the install statistics request: a received body goes to the reporter's
 * install result handler, and a network failure schedules a resend five seconds later.
 */
package com.melteza.managers;

import cn.cj.recipient.M9;

import net.tsz.afinal.http.AjaxCallBack;

final class InstallCallback extends AjaxCallBack<Object> {
	final StatisticsReporter manager;

	InstallCallback(StatisticsReporter manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onSuccess(Object res) {
		StatisticsReporter.handleInstallResult(manager, res.toString());
	}
	
	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		// The static counter is shared with handleInstallResult, so the two failure paths together
		// allow at most three delayed resends.
		if (StatisticsReporter.installRetryCount < 3) {
			StatisticsReporter.installRetryCount++;
			M9.mainHandler.postDelayed(new RetryInstallTask(this), 1000 * 5);
		}
	}
}
