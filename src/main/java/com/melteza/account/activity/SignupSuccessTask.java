package com.melteza.account.activity;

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
        if ("account_password".equals(this.activity.intent.getAction())) {
            this.activity.account.setPasswordStale(false);
            this.activity.account.persistDisplayName(AccountManager.getInstance(M9.context), this.activity.account.getName());
            ToastUtil.show(this.activity, R.string.password_verify_seccess, 0);
            ToastUtil.cancel();
        } else {
            ToastUtil.show(this.activity, R.string.up_load_success, 0);
            ToastUtil.cancel();
        }
        this.activity.finish();
    }
}
