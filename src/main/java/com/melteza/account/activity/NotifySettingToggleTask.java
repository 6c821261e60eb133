/*
 * Handles the SMS notify switch: shows a progress dialog, flips the activity's notifySmsEnabled
 * flag, and sends the new state to MailNotifyService as On or Off for the stored account. The
 * outcome arrives in NotifySettingRequestCallback, which saves the flag on success or toggles the
 * switch back on failure.
 */
package com.melteza.account.activity;

import com.melteza.account.util.MailNotifyService;
import com.melteza.view.SelectionChangeListener;

final class NotifySettingToggleTask
        implements
            SelectionChangeListener
{

    final NotifySettingActivity activity;
    private final String account;

    NotifySettingToggleTask(NotifySettingActivity notifysettingactivity, String s)
    {
        activity = notifysettingactivity;
        account = s;
    }

    public final void onSelectionChanged(boolean flag)
    {
        NotifySettingActivity.showProgressDialog(activity, activity);
        // The switch's flag argument is ignored; the new state comes from inverting
        // notifySmsEnabled, so true becomes false and Off is sent.
        if(activity.notifySmsEnabled)
        {
            activity.notifySmsEnabled = false;
            activity.pageTitle = "Off";
        } else
        {
            activity.notifySmsEnabled = true;
            activity.pageTitle = "On";
        }
        MailNotifyService.getInstance().sendNotify(activity.account.getUserId(), account, "2", activity.pageTitle, new NotifySettingRequestCallback(this));
    }
}
