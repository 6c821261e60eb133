/*
 * Resubmits the push settings through IPPushSettingActivity.submitSettings, whichever dialog
 * button was pressed.
 */
package com.melteza.account.activity;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final IPPushSettingActivity activity;

    RetryDialogClickListener(IPPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitSettings();
    }
}
