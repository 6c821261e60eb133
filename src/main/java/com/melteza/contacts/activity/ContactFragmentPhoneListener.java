/*
 * Ties one dialog button to the owning fragment's dialPhone, holding the fragment, the number and
 * the dialog it must close.
 */
package com.melteza.contacts.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * The number is fixed at construction.
 */
final class ContactFragmentPhoneListener implements View.OnClickListener {
    final ContactAppFragment fragment;
    private final String text;
    private final AlertDialog dialog;

    ContactFragmentPhoneListener(
            final ContactAppFragment fragment,
            final String text,
            final AlertDialog dialog) {
        this.fragment = fragment;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // Dials the stored number, then closes the dialog.
        this.fragment.dialPhone(this.text);
        // Dismissing after dialPhone means the dialog stays open if dialing throws.
        this.dialog.dismiss();
    }
}
