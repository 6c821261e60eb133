/*
 * Finishes a successful name or password upload: dismisses any progress dialog, shows a toast that
 * matches the action and closes the screen in both cases.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class SignupSuccessTask implements Runnable {
    final AccountNameActivity activity;

    SignupSuccessTask(AccountNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        // For a password update (action "account_password"), the stale-password flag is cleared,
        // persistDisplayName is called and the password-verified toast is shown; other actions get
        // the upload-success toast.
        if ("account_password".equals(this.activity.intent.getAction())) {
            this.activity.account.setPasswordStale(false);
            this.activity.account.persistDisplayName(AccountManager.getInstance(M9.context), this.activity.account.getName());
            ToastUtil.show(this.activity, R.string.password_verify_seccess, Toast.LENGTH_SHORT);
            ToastUtil.cancel();
        } else {
            ToastUtil.show(this.activity, R.string.up_load_success, Toast.LENGTH_SHORT);
            ToastUtil.cancel();
        }
        this.activity.finish();
    }
}
