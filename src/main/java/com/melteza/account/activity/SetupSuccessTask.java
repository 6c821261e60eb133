/*
 * After contact sync succeeds, updates the setup screen: marks it verified, reloads the account by
 * accountKey from AccountManager and refreshes the views.
 */
package com.melteza.account.activity;

import cn.cj.recipient.AccountManager;

final class SetupSuccessTask implements Runnable {
    private final SetupCallback callback;

    SetupSuccessTask(SetupCallback setupCallback) {
        this.callback = setupCallback;
    }

    @Override
    public void run() {
        // The dialog is dismissed only when it exists and verified was already true before
        // setVerified is called.
        if (!(this.callback.activity.progressDialog == null || !this.callback.activity.verified)) {
            this.callback.activity.progressDialog.dismiss();
        }
        AccountSetupActivity.setVerified(this.callback.activity);
        this.callback.activity.account = AccountManager.getInstance(this.callback.activity).getAccount(this.callback.activity.accountKey);
        this.callback.activity.refreshViews();
    }
}
