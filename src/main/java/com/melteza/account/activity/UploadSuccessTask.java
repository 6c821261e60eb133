/*
 * Runnable for a successful push-settings upload: dismisses any progress dialog and shows the
 * success toast. If the activity was reached during login, it then opens that account's inbox;
 * otherwise it just finishes the activity.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.account.util.AccountSetup;
import com.melteza.util.ToastUtil;

final class UploadSuccessTask implements Runnable {
    final IPPushSettingActivity activity;

    UploadSuccessTask(IPPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        ToastUtil.makeText(activity, R.string.up_load_success, Toast.LENGTH_SHORT);
        ToastUtil.show();
        // isLogin selects the next step; only the login path opens the inbox, passing the
        // activity's account.
        if (activity.isLogin) {
            AccountSetup.getInstance().openAccountInbox(activity.account, activity, true);
        } else {
            activity.finish();
        }
    }
}
