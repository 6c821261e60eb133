package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class NewEmailRemindNetworkErrorTask
        implements
            Runnable
{

    final NewEmailRmindActivity activity;

    NewEmailRemindNetworkErrorTask(NewEmailRmindActivity newemailrmindactivity)
    {
        activity = newemailrmindactivity;
    }

    /**
     * Dismisses any progress dialog, shows the network toast, then calls handleNetworkError. This is the
     * same as NewEmailRemindNetworkRetryTask.
     */
    public final void run()
    {
        if(activity.progressDialog != null)
            activity.progressDialog.dismiss();
        ToastUtil.makeText(activity, R.string.is_network_connect, Toast.LENGTH_SHORT);
        ToastUtil.show();
        NewEmailRmindActivity.handleNetworkError(activity);
    }
}
