/*
 * Reports a failed sync on the setup screen: dismisses any progress dialog and shows a fixed-text
 * toast, leaving the screen and account unchanged.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import com.melteza.util.ToastUtil;

final class SetupFailureTask implements Runnable {
    private final SetupCallback callback;

    SetupFailureTask(SetupCallback setupCallback) {
        this.callback = setupCallback;
    }

    @Override
    public void run() {
        if (this.callback.activity.progressDialog != null) {
            this.callback.activity.progressDialog.dismiss();
        }
        ToastUtil.show(this.callback.activity, "发件人姓名同步失败", Toast.LENGTH_SHORT);
        ToastUtil.cancel();
    }
}
