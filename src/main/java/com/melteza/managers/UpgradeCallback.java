/*
 * Handles the reply to the upgrade statistics request through the login result handler with
 * request code -1, and resends the upgrade report at once on network failure.
 */
package com.melteza.managers;

import net.tsz.afinal.http.AjaxCallBack;

final class UpgradeCallback extends AjaxCallBack {
	final StatisticsReporter manager;
	UpgradeCallback(StatisticsReporter manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onSuccess(Object res) {
		String result = (String) res;
		StatisticsReporter.handleLoginResult(manager, result, -1);
	}
	
	@Override
	public final void onFailure(Throwable t, int errorNo,String strMsg) {
		// Shares loginRetryCount with login retries, so both draw on one cap of three.
		if (StatisticsReporter.loginRetryCount < 3) {
			StatisticsReporter.loginRetryCount++;
			manager.sendUpgradeStatistics();
		}
	}
}
