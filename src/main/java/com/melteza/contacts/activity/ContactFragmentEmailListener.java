/*
 * Dialog button listener that starts a compose screen addressed to the stored text, using the
 * default account of the fragment's activity, and then dismisses the dialog that holds the button.
 */
package com.melteza.contacts.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.cj.recipient.AccountManager;
import cn.cj.pe.activity.MessageCompose;

final class ContactFragmentEmailListener implements View.OnClickListener {
    final ContactAppFragment fragment;
    /**
     * Recipient string handed unchanged to MessageCompose.composeTo.
     */
    private final String text;
    private final AlertDialog dialog;

    ContactFragmentEmailListener(final ContactAppFragment fragment,
            final String text, final AlertDialog dialog) {
        this.fragment = fragment;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        MessageCompose.composeTo(this.fragment.getActivity(),
                AccountManager.getInstance(this.fragment.getActivity()).getDefaultAccount(), this.text);
        this.dialog.dismiss();
    }
}
