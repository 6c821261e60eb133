/*
 * Ignores the server's reply to a crash report posted with the account's login profile id.
 */
package com.melteza.managers;

import net.tsz.afinal.http.AjaxCallBack;

final class LoggedCrashCallback extends AjaxCallBack<Object> {
	final StatisticsReporter manager;
	LoggedCrashCallback(StatisticsReporter manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onSuccess(Object res) {
	}
}
