/*
 * Toggles the submit button on the activity as the password input changes: it stays hidden while
 * the field is empty and appears once the field holds any text.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class AccountNameInputWatcher implements TextWatcher {

	final AccountNameActivity activity;

	AccountNameInputWatcher(AccountNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Checks the field's full text after each edit, so pasting text or clearing it all gives
		// the same result as typing.
		if (TextUtils.isEmpty(activity.passwordInput
				.getText().toString())) {
			activity.hideSubmitButton();
		} else {
			activity.showSubmitButton();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text,
			int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text,
			int start, int before,
			int count) {
	}

}
