/*
 * Closes NotifySmsDialogActivity whenever its dialog is dismissed, whatever caused the dismissal,
 * so the activity ends together with its dialog.
 */
package com.melteza.account.activity;

import android.content.DialogInterface;

final class NotifySmsDialogDismissListener
        implements
            android.content.DialogInterface.OnDismissListener
{

    final NotifySmsDialogActivity activity;

    NotifySmsDialogDismissListener(NotifySmsDialogActivity notifysmsdialogactivity)
    {
        activity = notifysmsdialogactivity;
    }

    public final void onDismiss(DialogInterface dialoginterface)
    {
        activity.finish();
    }
}
