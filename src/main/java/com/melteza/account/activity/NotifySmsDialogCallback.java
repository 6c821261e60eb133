/*
 * Handles the SMS notify prompt's three buttons: left closes the activity, middle does nothing,
 * and right opens NotifySettingActivity and then closes this one.
 */
package com.melteza.account.activity;

import com.melteza.managers.b.TriButtonListener;

final class NotifySmsDialogCallback
        implements
            TriButtonListener
{

    final NotifySmsDialogActivity activity;

    NotifySmsDialogCallback(NotifySmsDialogActivity notifysmsdialogactivity)
    {
        activity = notifysmsdialogactivity;
    }

    public final void onLeftClick()
    {
        activity.finish();
    }

    public final void onMidClick()
    {
    }

    public final void onRightClick()
    {
        NotifySettingActivity.start(activity);
        activity.finish();
    }
}
