/*
 * Ties one TextView to the detail activity's email action. Each click reads that view's current
 * text, trims it and hands it to onEmailItemClick, so text changed after construction is picked
 * up.
 */
package com.melteza.contacts.activity;

import android.view.View;
import android.widget.TextView;

final class ContactDetailValueClickListener implements View.OnClickListener {
    final ContactAppDetailActivity activity;
    private final TextView textView;

    ContactDetailValueClickListener(final ContactAppDetailActivity activity,
            final TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onClick(final View v) {
        ContactAppDetailActivity.onEmailItemClick(this.activity, this.textView.getText().toString()
                .trim());
    }
}
