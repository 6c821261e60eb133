/*
 * Receives the sendUsageLog response and ignores a successful result. Failure keeps AjaxCallBack's
 * default handling.
 */
package com.melteza.managers;

import net.tsz.afinal.http.AjaxCallBack;

final class UsageLogResponseHandler extends AjaxCallBack {

	final ActivityInfoManager manager;

	UsageLogResponseHandler(ActivityInfoManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onSuccess(Object object) {
	}
}
