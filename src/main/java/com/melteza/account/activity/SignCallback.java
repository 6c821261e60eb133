/*
 * Contact-sync result on the sign screen. Failure posts SettingFailTask. Success posts
 * DismissTask, stores the username captured at construction as the email, and opens the next
 * screen by push type: 1 goes to IPPushSettingActivity, any other value to NewEmailRmindActivity.
 */
package com.melteza.account.activity;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

import com.melteza.account.util.ContactSyncListener;

final class SignCallback implements ContactSyncListener {
    final AccountSignActivity activity;
    private final Account2 account;
    private final String username;

    SignCallback(AccountSignActivity accountSignActivity, Account2 account2, String username) {
        this.activity = accountSignActivity;
        this.account = account2;
        this.username = username;
    }

    @Override
    public void onFailure() {
        this.activity.runOnUiThread(new SettingFailTask(this));
    }

    @Override
    public void onSuccess(String address) {
        this.activity.runOnUiThread(new DismissTask(this));
        this.account.setEmail(this.username);
        this.account.persistEmail(AccountManager.getInstance(this.activity), this.account.getName());
        // Navigation starts on this callback's thread, while the dismissal is queued to the UI
        // thread.
        if (this.account.getPushType() == 1) {
            IPPushSettingActivity.startSettings(this.activity, this.account, true);
        } else {
            NewEmailRmindActivity.start(this.activity, this.account, "new_email_rmind", true);
        }
    }
}
