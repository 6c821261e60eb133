/*
 * HTTP callback that ignores a successful result and passes a failure unchanged to the
 * AjaxCallBack base class.
 */
package com.melteza.account.activity;

final class UpdatePasswordHttpCallback extends net.tsz.afinal.http.AjaxCallBack<Object> {

	final UpdatePasswordActivity activity;

	UpdatePasswordHttpCallback(UpdatePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
	}

	@Override
	public final void onFailure(Throwable error,
			int errorCode, String message) {
		super.onFailure(error, errorCode, message);
	}

}
