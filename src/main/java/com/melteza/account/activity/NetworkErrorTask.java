/*
 * Exactly one of the two activity fields is set, chosen by the constructor, and run branches on
 * which one is present. The push path shows a toast and hands off to handleNetworkError; the name
 * path either shows an error dialog and stays open, or shows a toast and finishes.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

/**
 * Network-error path of AccountNameActivity or of IPPushSettingActivity: dismiss the dialog, show
 * a toast, then hand off to the activity.
 */
final class NetworkErrorTask implements Runnable {
    final AccountNameActivity activity;

    final IPPushSettingActivity pushActivity;

    NetworkErrorTask(AccountNameActivity activity) {
        this.activity = activity;
        this.pushActivity = null;
    }

    NetworkErrorTask(IPPushSettingActivity activity) {
        this.activity = null;
        this.pushActivity = activity;
    }

    @Override
    public void run() {
        if (this.pushActivity != null) {
            // progressDialog may be null, so it is checked first.
            if (pushActivity.progressDialog != null) {
                pushActivity.progressDialog.dismiss();
            }
            ToastUtil.makeText(pushActivity, R.string.is_network_connect, Toast.LENGTH_SHORT);
            ToastUtil.show();
            IPPushSettingActivity.handleNetworkError(pushActivity);
            return;
        }
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        // For a password update (action "account_password"), the screen stays open with the update
        // error dialog; any other action gets the network toast and the screen closes.
        if ("account_password".equals(this.activity.intent.getAction())) {
            AccountNameActivity.showErrorDialog(this.activity, this.activity, R.string.update_psw_error);
            return;
        }
        ToastUtil.show(this.activity, R.string.is_network_connect, Toast.LENGTH_SHORT);
        ToastUtil.cancel();
        this.activity.finish();
    }
}
