package com.melteza.account.activity;

/**
 * HTTP callback that ignores the result and passes errors to the superclass.
 */
final class UpdatePasswordHttpCallback extends net.tsz.afinal.f.a_2<Object> {

	final UpdatePasswordActivity activity;

	UpdatePasswordHttpCallback(UpdatePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(Object result) {
	}

	@Override
	public final void a(Throwable error,
			int errorCode, String message) {
		super.a(error, errorCode, message);
	}

}
