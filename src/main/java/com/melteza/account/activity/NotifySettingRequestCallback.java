package com.melteza.account.activity;

import com.melteza.account.util.MailNotifyListener;

final class NotifySettingRequestCallback
        implements
            MailNotifyListener
{

    final NotifySettingToggleTask task;

    NotifySettingRequestCallback(NotifySettingToggleTask notifysettingtoggletask)
    {
        task = notifysettingtoggletask;
    }

    public final void onFailure()
    {
        task.activity.runOnUiThread(new NotifySettingFailureTask(this));
    }

    /**
     * saveNotifySms runs directly in this callback, and only the dialog dismissal is posted to the
     * UI thread.
     */
    public final void onSuccess(String s)
    {
        NotifySettingActivity.saveNotifySms(task.activity, task.activity.notifySmsEnabled);
        task.activity.runOnUiThread(new NotifySettingDismissTask(this));
    }
}
