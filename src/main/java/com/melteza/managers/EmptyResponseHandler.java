/*
 * Response handler for requests whose result is not used, such as hideNotice. Success and failure
 * are both ignored.
 */
package com.melteza.managers;

import net.tsz.afinal.http.AjaxCallBack;

final class EmptyResponseHandler extends AjaxCallBack {

	final ActivityInfoManager manager;

	EmptyResponseHandler(ActivityInfoManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onSuccess(Object object) {
	}

	@Override
	public final void onFailure(Throwable t, int code, String strMsg) {
	}
}
