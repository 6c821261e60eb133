/*
 * Click listener that always opens the phone item at index 0 of the detail activity, through the
 * same static path the per-field listener uses.
 */
package com.melteza.contacts.activity;

import android.view.View;

final class ContactDetailEditListener implements View.OnClickListener {
    final ContactAppDetailActivity activity;

    ContactDetailEditListener(final ContactAppDetailActivity contactAppDetailActivity) {
        this.activity = contactAppDetailActivity;
    }

    @Override
    public final void onClick(View v) {
        ContactAppDetailActivity.onPhoneItemClick(this.activity, 0);
    }
}
