/*
 * Holds an UpdateDialog reference and handles its button click with an empty body, so clicking
 * does no work here.
 */
package com.melteza.managers.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateDialog dialog;

    CancelClickListener(UpdateDialog updateDialog) {
        dialog = updateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
