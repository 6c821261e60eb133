/*
 * Contact-sync result for a newly added account: both outcomes show the login success dialog and
 * open AccountSignActivity with the flag true, so a failed sync never stops the add flow.
 */
package com.melteza.account.activity;

import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.R;

import com.melteza.account.util.ContactSyncListener;

final class AddAccountCallback implements ContactSyncListener {
    final AddAccountActivity activity;
    private final Account2 account;

    AddAccountCallback(AddAccountActivity addAccountActivity, Account2 account2) {
        this.activity = addAccountActivity;
        this.account = account2;
    }

    @Override
    public void onFailure() {
        this.activity.showResultDialog(this.activity, R.drawable.kxw_checks_ok, R.string.login_success);
        AccountSignActivity.start(this.activity, this.account, true);
    }

    @Override
    public void onSuccess(String address) {
        // An empty or null address leaves the stored email and display name as they were;
        // otherwise the address becomes both, each persisted under the account's name.
        if (!TextUtils.isEmpty(address)) {
            this.account.setEmail(address);
            this.account.persistEmail(AccountManager.getInstance(this.activity), this.account.getName());
            this.account.setDisplayName(address);
            this.account.persistDisplayName(AccountManager.getInstance(this.activity), this.account.getName());
        }
        this.activity.showResultDialog(this.activity, R.drawable.kxw_checks_ok, R.string.login_success);
        AccountSignActivity.start(this.activity, this.account, true);
    }
}
