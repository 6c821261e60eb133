package com.melteza.managers.dialog;

import android.content.DialogInterface;

import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;
import com.melteza.managers.UpdateManager;

/**
 * Handles a dialog confirmation by clearing user data through AccountSetup and finishing the main
 * activity, then closing the update dialog and any activity that UpdateManager has recorded.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDialog dialog;

    ExitConfirmListener(UpdateDialog updateDialog) {
        dialog = updateDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any exception from clearing data or finishing the main activity is swallowed, so the
        // update dialog and the recorded activity below are still finished.
        try {
            AccountSetup.getInstance();
            AccountSetup.clearUserData(dialog);
            M9.mainActivity.finish();
        } catch (Exception e) {
        }
        dialog.finish();
        if (UpdateManager.getInstance().activity != null) {
            UpdateManager.getInstance().activity.finish();
        }
    }
}
