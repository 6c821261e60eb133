package com.melteza.contacts.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * The number is fixed at construction.
 */
final class ContactFragmentDeleteConfirmListener implements View.OnClickListener {
    final ContactAppFragment fragment;
    private final String text;
    private final AlertDialog dialog;

    ContactFragmentDeleteConfirmListener(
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
        ContactAppFragment.dialPhone(this.fragment, this.text);
        this.dialog.dismiss();
    }
}
