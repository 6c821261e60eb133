/*
 * Turns two gestures on the fragment's expandable list into actions on the child contact at the
 * given group and child positions. One sends mail and records a statistics event; the other places
 * a call.
 */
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
	 * Writes to the child contact and logs the send_via_contact event.
	 */
	public final void onItemMoved(int groupPosition, int childPosition) {
		ContactInfo contact = (ContactInfo) fragment.expAdapter
				.getChild(groupPosition, childPosition);
		ContactAppFragment.sendEmail(fragment, contact);
		StatsCollector.getInstance().onEvent(
				"send_via_contact");
	}

	/**
	 * Calls the child contact.
	 */
	public final void onItemSwapped(int groupPosition, int childPosition) {
		// The lookup uses the same adapter as onItemMoved, so the positions must match its current
		// data.
		ContactAppFragment.callPhone(fragment, (ContactInfo) fragment.expAdapter
				.getChild(groupPosition, childPosition));
	}
}
