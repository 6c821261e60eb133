package com.melteza.account.activity;

import cn.cj.recipient.R;

import com.melteza.util.ToastUtil;

final class AliyunUploadFailTask implements Runnable {
    final AccountSetupActivity activity;

    AliyunUploadFailTask(AccountSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        AccountSetupActivity.onLogoutSuccess(this.activity);
        ToastUtil.show(this.activity, R.string.upload_aliyun_fial, 0);
        ToastUtil.cancel();
        this.activity.finish();
    }
}
