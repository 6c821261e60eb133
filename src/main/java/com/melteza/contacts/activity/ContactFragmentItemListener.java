/*
 * Maps two gestures on the contact list to actions. onItemMoved emails, and onItemSwapped calls,
 * the contact at the first position argument, looked up in the adapter given at construction.
 */
package com.melteza.contacts.activity;

import com.melteza.contacts.adapter.ContactListAdapter;
import com.melteza.contacts.listener.PositionListener;
import com.melteza.contacts.model.ContactInfo;

final class ContactFragmentItemListener implements PositionListener {
    final ContactAppFragment fragment;
    private final ContactListAdapter adapter;
    
    ContactFragmentItemListener(
            final ContactAppFragment fragment,
            final ContactListAdapter adapter) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    /**
     * Only the first position is used and the second argument is ignored; the adapter item is cast
     * to ContactInfo.
     */
    @Override
    public final void onItemMoved(final int i, final int i1) {
        ContactInfo contactInfo = (ContactInfo) this.adapter
                .getItem(i);
        ContactAppFragment.sendEmail(this.fragment, contactInfo);
    }

    @Override
    public final void onItemSwapped(final int i, final int i1) {
        ContactInfo contactInfo = (ContactInfo) this.adapter
                .getItem(i);
        ContactAppFragment.callPhone(this.fragment, contactInfo);
    }
}
