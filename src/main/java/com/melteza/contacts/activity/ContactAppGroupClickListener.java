package com.melteza.contacts.activity;

import android.view.View;

final class ContactAppGroupClickListener implements View.OnClickListener {
	final ContactAppGroupActivity activity;

	ContactAppGroupClickListener(ContactAppGroupActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the activity's dialog.
	 */
	public final void onClick(View view) {
		activity.showDialog();
	}
}
