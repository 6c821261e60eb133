/*
 * Caches a group row's checkbox and name views so each inflated row looks them up only once.
 */
package com.melteza.contacts.activity;

import android.widget.CheckBox;
import android.widget.TextView;

final class ContactAppGroupViewHolder {
	CheckBox checkBox;
	TextView nameView;
	final ContactAppGroupAdapter adapter;

	ContactAppGroupViewHolder(ContactAppGroupAdapter adapter) {
		this.adapter = adapter;
	}
}
