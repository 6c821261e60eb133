/*
 * Removes the row that holds the activity's phoneEdit field, not necessarily the row that was
 * clicked. It does nothing when the phone container has one child, so at least one row stays.
 */
package com.melteza.contacts.activity;

import android.view.View;

final class ContactPhoneRemoveListener implements View.OnClickListener {
    final ContactAppAddOrEditActivity activity;

    ContactPhoneRemoveListener(final ContactAppAddOrEditActivity contactAppAddOrEditActivity) {
        this.activity = contactAppAddOrEditActivity;
    }

    public final void onClick(View v) {
        if (this.activity.phoneContainer.getChildCount() != 1) {
            this.activity.phoneContainer.removeView((View) this.activity.phoneEdit.getParent());
        }
    }
}
