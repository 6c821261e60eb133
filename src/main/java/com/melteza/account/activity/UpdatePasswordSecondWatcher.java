/*
 * Rechecks the submit button state after each edit of the field it watches. The first and third
 * watchers make the same call, so the button reflects all three fields together.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class UpdatePasswordSecondWatcher implements TextWatcher {

	final UpdatePasswordActivity activity;

	UpdatePasswordSecondWatcher(UpdatePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(
			Editable editable) {
		activity.updateSubmitButton();
	}

	@Override
	public final void beforeTextChanged(
			CharSequence text,
			int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(
			CharSequence text,
			int start, int before,
			int count) {
	}

}
