package com.melteza.contacts.activity;

import com.melteza.contacts.listener.PositionListener;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.statistics.StatsCollector;

final class ContactAppFragmentChildClickListener implements PositionListener {
	final ContactAppFragment fragment;

	ContactAppFragmentChildClickListener(ContactAppFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Adds the child to the selection and logs the send_via_contact event.
	 */
	public final void onItemMoved(int groupPosition, int childPosition) {
		ContactInfo contact = (ContactInfo) fragment.expAdapter
				.getChild(groupPosition, childPosition);
		fragment.addToContactSelect(contact);
		StatsCollector.getInstance().onEvent(
				"send_via_contact");
	}

	/**
	 * Takes the child back out of the selection.
	 */
	public final void onItemSwapped(int groupPosition, int childPosition) {
		fragment.removeFromContactSelect((ContactInfo) fragment.expAdapter
				.getChild(groupPosition, childPosition));
	}
}
