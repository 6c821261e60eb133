package com.melteza.contacts.activity;

import com.melteza.managers.b.ConfirmListener;

/**
 * Passes the confirmed name to submitGroup.
 */
final class ContactAppGroupCallback implements ConfirmListener {
	final ContactAppGroupActivity activity;

	ContactAppGroupCallback(ContactAppGroupActivity activity) {
		this.activity = activity;
	}

	public final void onConfirm(String name) {
		activity.submitGroup(name);
	}
}
