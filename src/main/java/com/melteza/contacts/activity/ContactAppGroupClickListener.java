/*
 * Every click, whatever view it comes from, goes to the activity's static showAddGroupDialog.
 */
package com.melteza.contacts.activity;

import android.view.View;

final class ContactAppGroupClickListener implements View.OnClickListener {
	final ContactAppGroupActivity activity;

	ContactAppGroupClickListener(ContactAppGroupActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the dialog that adds a group.
	 */
	public final void onClick(View view) {
		ContactAppGroupActivity.showAddGroupDialog(activity);
	}
}
