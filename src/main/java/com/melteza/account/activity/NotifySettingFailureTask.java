/*
 * Reverts a failed notify request on the UI thread: toggles the SMS switch back, dismisses any
 * progress dialog and shows the failure toast.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class NotifySettingFailureTask
        implements
            Runnable
{

    final NotifySettingRequestCallback callback;

    NotifySettingFailureTask(NotifySettingRequestCallback notifysettingrequestcallback)
    {
        callback = notifysettingrequestcallback;
    }

    public final void run()
    {
        // The switch already moved when the user tapped it, so toggling again returns it to its
        // earlier position.
        callback.task.activity.notifySmsSwitch.toggle();
        if(callback.task.activity.progressDialog != null)
            callback.task.activity.progressDialog.dismiss();
        ToastUtil.makeText(callback.task.activity, R.string.setting_fail, Toast.LENGTH_SHORT);
        ToastUtil.show();
    }
}
