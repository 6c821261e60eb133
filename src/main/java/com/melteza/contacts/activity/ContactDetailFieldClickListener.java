/*
 * Click listener bound to one phone field of the detail screen; it forwards the position captured
 * at construction to the activity's static onPhoneItemClick.
 */
package com.melteza.contacts.activity;

import android.view.View;

final class ContactDetailFieldClickListener implements View.OnClickListener {
    final ContactAppDetailActivity activity;
    /**
     * Index of the phone row this listener stands for, fixed when the row is built.
     */
    private final int position;

    ContactDetailFieldClickListener(final ContactAppDetailActivity contactAppDetailActivity,
            final int i) {
        this.activity = contactAppDetailActivity;
        this.position = i;
    }

    @Override
    public final void onClick(final View v) {
        ContactAppDetailActivity.onPhoneItemClick(this.activity, this.position);
    }
}
