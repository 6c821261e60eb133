/*
 * Runs on the UI thread when ServerFolderCallback.onSuccess fires: flags the alias row if data is
 * missing, dismisses any dialog and shows a toast.
 */
package com.melteza.account.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.melteza.util.ToastUtil;

final class SyncFailureTask implements Runnable {
    private final ServerFolderCallback callback;

    SyncFailureTask(ServerFolderCallback serverFolderCallback) {
        this.callback = serverFolderCallback;
    }

    @Override
    public void run() {
        // One missing field is enough: an alias with no passport still sets the row's retry text
        // and calls setReady, while with both present only the dismissal and toast remain.
        if (TextUtils.isEmpty(this.callback.activity.account.getAlias())
                || TextUtils.isEmpty(this.callback.activity.account.getPassport())) {
            this.callback.activity.setAliasRow.setRightText("数据同步失败，请点击刷新");
            AccountSetupActivity.setReady(this.callback.activity);
        }
        if (this.callback.activity.progressDialog != null) {
            this.callback.activity.progressDialog.dismiss();
        }
        ToastUtil.show(this.callback.activity, "别名或者通行证账号同步失败", Toast.LENGTH_SHORT);
        ToastUtil.cancel();
    }
}
