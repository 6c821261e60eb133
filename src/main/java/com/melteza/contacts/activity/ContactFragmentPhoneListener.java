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
            final ContactAppFragment paramContactAppFragment,
            final String paramString,
            final AlertDialog paramAlertDialog) {
        this.fragment = paramContactAppFragment;
        this.text = paramString;
        this.dialog = paramAlertDialog;
    }

    @Override
    public final void onClick(final View paramView) {
        // Dials the stored number, then closes the dialog.
        this.fragment.dialPhone(this.text);
        this.dialog.dismiss();
    }
}
