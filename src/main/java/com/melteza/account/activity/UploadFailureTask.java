/*
 * Takes the same steps as AliyunUploadFailTask: dismisses any progress dialog, runs the
 * logout-success step, shows the upload-failure toast and finishes the setup activity.
 */
package com.melteza.account.activity;

import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class UploadFailureTask implements Runnable {
    final AccountSetupActivity activity;

    UploadFailureTask(AccountSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        AccountSetupActivity.onLogoutSuccess(this.activity);
        ToastUtil.show(this.activity, R.string.upload_aliyun_fial, Toast.LENGTH_SHORT);
        ToastUtil.cancel();
        this.activity.finish();
    }
}
