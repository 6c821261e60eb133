/*
 * Keeps the add-or-edit activity's existing flag in step with whether the watched text is
 * non-empty, and asks the activity to refresh after every change.
 */
package com.melteza.contacts.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactAppAddOrEditWatcher implements TextWatcher {
	final ContactAppAddOrEditActivity activity;

	ContactAppAddOrEditWatcher(ContactAppAddOrEditActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable) {
	}

	public final void beforeTextChanged(CharSequence text, int start,
			int count, int after) {
	}

	public final void onTextChanged(CharSequence text, int start, int before,
			int count) {
		if (text.toString().length() > 0) {
			activity.existing = true;
		} else {
			activity.existing = false;
		}
		// This runs on every edit, so deleting the last character clears the flag before the
		// refresh.
		activity.refreshState();
	}
}
