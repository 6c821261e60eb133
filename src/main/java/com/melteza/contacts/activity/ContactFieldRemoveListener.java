/*
 * Delete-icon listener for one row of a field list. It removes the row view given at construction
 * from its layout, except when the layout holds a single child, so the list keeps at least one
 * row.
 */
package com.melteza.contacts.activity;

import android.view.View;
import android.widget.LinearLayout;

final class ContactFieldRemoveListener implements View.OnClickListener {
    final ContactAppAddOrEditActivity activity;
    private final LinearLayout layout;
    private final View view;

    ContactFieldRemoveListener(final ContactAppAddOrEditActivity contactAppAddOrEditActivity,
            final LinearLayout linearLayout, final View view) {
        this.activity = contactAppAddOrEditActivity;
        this.layout = linearLayout;
        this.view = view;
    }

    public final void onClick(View v) {
        if (this.layout.getChildCount() != 1) {
            this.layout.removeView(this.view);
        }
    }
}
