/*
 * Holds the group activity so a confirm dialog can reach it; the name is not checked here, so
 * empty input is passed on as given.
 */
package com.melteza.contacts.activity;

import com.melteza.managers.b.ConfirmListener;

/**
 * Passes the confirmed name to addGroup.
 */
final class ContactAppGroupCallback implements ConfirmListener {
	final ContactAppGroupActivity activity;

	ContactAppGroupCallback(ContactAppGroupActivity activity) {
		this.activity = activity;
	}

	public final void onConfirm(String name) {
		ContactAppGroupActivity.addGroup(activity, name);
	}
}
