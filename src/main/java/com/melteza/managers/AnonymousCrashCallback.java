/*
 * Ignores the server's reply to a crash report posted with only the installation id.
 */
package com.melteza.managers;

import net.tsz.afinal.http.AjaxCallBack;

final class AnonymousCrashCallback extends AjaxCallBack<Object> {
	final StatisticsReporter manager;
	AnonymousCrashCallback(StatisticsReporter manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onSuccess(Object res) {
	}
}
