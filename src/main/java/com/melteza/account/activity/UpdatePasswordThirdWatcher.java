/*
 * Rechecks the submit button state after each edit of the field it watches. The first and second
 * watchers make the same call, so an edit to any field triggers the same check.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class UpdatePasswordThirdWatcher implements TextWatcher {

	final UpdatePasswordActivity activity;

	UpdatePasswordThirdWatcher(UpdatePasswordActivity activity) {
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
