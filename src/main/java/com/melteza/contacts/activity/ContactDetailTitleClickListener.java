/*
 * On each click, reads the detail activity's emailText field as it is at that moment, trims
 * surrounding whitespace and passes the result to onEmailItemClick.
 */
package com.melteza.contacts.activity;

import android.view.View;

final class ContactDetailTitleClickListener implements View.OnClickListener {
    final ContactAppDetailActivity activity;

    ContactDetailTitleClickListener(final ContactAppDetailActivity contactAppDetailActivity) {
        this.activity = contactAppDetailActivity;
    }

    @Override
    public final void onClick(View v) {
        ContactAppDetailActivity.onEmailItemClick(this.activity,
                this.activity.emailText.getText().toString().trim());
    }
}
