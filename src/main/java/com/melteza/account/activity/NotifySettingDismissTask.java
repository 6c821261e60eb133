/*
 * Dismisses the notify setting activity's progress dialog on the UI thread after a successful
 * request, reaching the activity through the callback and its task.
 */
package com.melteza.account.activity;

final class NotifySettingDismissTask
        implements
            Runnable
{

    final NotifySettingRequestCallback callback;

    NotifySettingDismissTask(NotifySettingRequestCallback notifysettingrequestcallback)
    {
        callback = notifysettingrequestcallback;
    }

    public final void run()
    {
        if(callback.task.activity.progressDialog != null)
            callback.task.activity.progressDialog.dismiss();
    }
}
