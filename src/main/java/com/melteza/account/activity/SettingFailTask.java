/*
 * Runs on the UI thread after contact sync fails on the sign screen: dismisses the progress dialog
 * if present and shows the setting-failure toast, leaving the screen open.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class SettingFailTask implements Runnable {
    private final SignCallback callback;

    SettingFailTask(SignCallback signCallback) {
        this.callback = signCallback;
    }

    @Override
    public void run() {
        if (this.callback.activity.progressDialog != null) {
            this.callback.activity.progressDialog.dismiss();
        }
        ToastUtil.show(this.callback.activity, R.string.setting_fail, Toast.LENGTH_SHORT);
        ToastUtil.cancel();
    }
}
