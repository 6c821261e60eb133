/*
 * Shows the password-reveal layout only while the password field holds text.
 */
package com.melteza.account.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class AccountLoginInputWatcher implements TextWatcher {

	final AccountLoginActivity activity;

	AccountLoginInputWatcher(AccountLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(
			Editable editable) {
		// Reads the password field directly rather than the Editable passed in, so the check
		// always reflects that field. GONE also removes the layout from layout measurement.
		if (TextUtils.isEmpty(this.activity.passwordEdit
				.getText().toString())) {
			this.activity.passwordShowLayout.setVisibility(View.GONE);
		} else {
			this.activity.passwordShowLayout.setVisibility(View.VISIBLE);
		}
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
