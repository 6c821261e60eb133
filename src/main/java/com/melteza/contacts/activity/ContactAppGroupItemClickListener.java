/*
 * A tap on a group row flips that group's clicked flag, then notifies the adapter so getView
 * redraws the box from the new flag.
 */
package com.melteza.contacts.activity;

import android.view.View;
import android.widget.AdapterView;

import com.melteza.contacts.dbmodel.ContactsGroupList;

final class ContactAppGroupItemClickListener implements
		AdapterView.OnItemClickListener {
	final ContactAppGroupActivity activity;

	ContactAppGroupItemClickListener(ContactAppGroupActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ContactsGroupList group = (ContactsGroupList) activity.groupAdapter
				.getItem(position);
		// Any value other than "1", null included, becomes "1", so the first tap on an unset group
		// checks it.
		if ("1".equals(group.getIsClicked())) {
			group.setIsClicked("0");
		} else {
			group.setIsClicked("1");
		}
		activity.groupAdapter.notifyDataSetChanged();
	}
}
