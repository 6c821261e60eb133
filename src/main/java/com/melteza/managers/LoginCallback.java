/*
 * Handles the reply to the login statistics request by passing the body and the stored request
 * code to the reporter's login result handler, and resends at once on network failure.
 */
package com.melteza.managers;

import net.tsz.afinal.http.AjaxCallBack;

final class LoginCallback extends AjaxCallBack {
	/**
	 * The request code from sendLoginStatistics; 1 makes a successful reply upload the held crash
	 * log.
	 */
	private final int loginMode;
	final StatisticsReporter manager;
	LoginCallback(StatisticsReporter manager, int requestCode) {
		this.loginMode = requestCode;
		this.manager = manager;
	}
	
	@Override
	public final void onSuccess(Object res) {
		String result = (String) res;
		StatisticsReporter.handleLoginResult(manager, result, loginMode);
	}
	
	@Override
	public final void onFailure(Throwable t, int errorNo, String strMsg) {
		if (StatisticsReporter.loginRetryCount < 3) {
			StatisticsReporter.loginRetryCount++;
			// Resends pass -1, so a retried login no longer triggers the crash-log upload.
			manager.sendLoginStatistics(-1);
		}
	}
}
