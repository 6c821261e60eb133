/*
 * Removes the row that contains the activity's emailEdit field, not necessarily the row that was
 * clicked. It leaves the container alone when only one row is left, so the container is never
 * emptied.
 */
package com.melteza.contacts.activity;

import android.view.View;

final class ContactEmailRemoveListener implements View.OnClickListener {
    final ContactAppAddOrEditActivity activity;

    ContactEmailRemoveListener(final ContactAppAddOrEditActivity contactAppAddOrEditActivity) {
        this.activity = contactAppAddOrEditActivity;
    }

    public final void onClick(View v) {
        if (this.activity.emailContainer.getChildCount() != 1) {
            this.activity.emailContainer.removeView((View) this.activity.emailEdit.getParent());
        }
    }
}
