/*
 * Shows EmailModifyActivity's submit icon while its password field holds any text and hides it
 * when the field is empty; only onTextChanged acts. Whitespace alone still shows the icon, because
 * the input is trimmed only on submit.
 */
package com.melteza.protect.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class EmailTextWatcher implements TextWatcher {

	final EmailModifyActivity activity;

	EmailTextWatcher(EmailModifyActivity emailmodifyactivity) {
		super();
		activity = emailmodifyactivity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i,
			int j, int k) {
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j,
			int k) {
		if (charsequence.toString().length() > 0) {
			activity.submitIcon.setVisibility(View.VISIBLE);
			return;
		} else {
			activity.submitIcon.setVisibility(View.INVISIBLE);
			return;
		}
	}
}
