/*
 * Contact-sync result for the account on the setup screen; both outcomes hand UI work to
 * runOnUiThread, failure to SetupFailureTask and success to SetupSuccessTask.
 */
package com.melteza.account.activity;

import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;

import com.melteza.account.util.ContactSyncListener;

final class SetupCallback implements ContactSyncListener {
    private final Account2 account;
    final AccountSetupActivity activity;

    SetupCallback(AccountSetupActivity accountSetupActivity, Account2 account2) {
        this.activity = accountSetupActivity;
        this.account = account2;
    }

    @Override
    public void onFailure() {
        this.activity.runOnUiThread(new SetupFailureTask(this));
    }

    @Override
    public void onSuccess(String address) {
        // A non-empty address becomes both the email and the display name, each persisted under
        // the account's name before the success task is posted.
        if (!TextUtils.isEmpty(address)) {
            this.account.setEmail(address);
            this.account.persistEmail(AccountManager.getInstance(this.activity), this.account.getName());
            this.account.setDisplayName(address);
            this.account.persistDisplayName(AccountManager.getInstance(this.activity), this.account.getName());
        }
        this.activity.runOnUiThread(new SetupSuccessTask(this));
    }
}
