/*
 * Runs after a settings upload succeeds: dismisses any progress dialog, shows the success toast,
 * then opens the account's inbox when isLogin is set, or otherwise closes the activity.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.account.util.AccountSetup;
import com.melteza.util.ToastUtil;

final class NewEmailRemindUploadSuccessTask
        implements
            Runnable
{

    final NewEmailRmindActivity activity;

    NewEmailRemindUploadSuccessTask(NewEmailRmindActivity newemailrmindactivity)
    {
        activity = newemailrmindactivity;
    }

    public final void run()
    {
        if(activity.progressDialog != null)
            activity.progressDialog.dismiss();
        ToastUtil.makeText(activity, R.string.up_load_success, Toast.LENGTH_SHORT);
        ToastUtil.show();
        if(activity.isLogin)
            AccountSetup.getInstance().openAccountInbox(activity.account, activity, true);
        else
            activity.finish();
    }
}
