/*
 * Reports a failed update: dismisses any progress dialog, then for the "account_password" action
 * shows the update error dialog and keeps the screen open; for any other action it shows the
 * network toast and finishes.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class PasswordErrorTask implements Runnable {
    final AccountNameActivity activity;

    PasswordErrorTask(AccountNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        if ("account_password".equals(this.activity.intent.getAction())) {
            AccountNameActivity.showErrorDialog(this.activity, this.activity, R.string.update_psw_error);
            return;
        }
        ToastUtil.show(this.activity, R.string.is_network_connect, Toast.LENGTH_SHORT);
        ToastUtil.cancel();
        this.activity.finish();
    }
}
