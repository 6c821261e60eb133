/*
 * Runnable that uploads the given account name under the default account user through the name
 * activity's uploadSettings; the value returned by getInstance is not kept.
 */
package com.melteza.account.activity;

import com.melteza.account.util.AccountSetup;

final class AccountNameUpdater implements Runnable {
    final AccountNameActivity activity;
    private final String accountName;

    AccountNameUpdater(AccountNameActivity activity, String accountName) {
        this.activity = activity;
        this.accountName = accountName;
    }

    @Override
    public void run() {
        AccountSetup.getInstance();
        this.activity.uploadSettings(AccountSetup.getDefaultAccountUser(this.activity), this.accountName);
    }
}
