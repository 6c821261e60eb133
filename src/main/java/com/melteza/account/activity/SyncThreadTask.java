/*
 * Body of the upload thread started by AccountSyncListener: sends the exported accounts string
 * under the default account user through the setup activity's uploadSettings, reached via the
 * listener's activity field.
 */
package com.melteza.account.activity;

import com.melteza.account.util.AccountSetup;

final class SyncThreadTask implements Runnable {
    private final AccountSyncListener callback;
    private final String exportedAccounts;

    SyncThreadTask(AccountSyncListener accountSyncListener, String exportedAccounts) {
        this.callback = accountSyncListener;
        this.exportedAccounts = exportedAccounts;
    }

    @Override
    public void run() {
        AccountSetup.getInstance();
        this.callback.activity.uploadSettings(AccountSetup.getDefaultAccountUser(this.callback.activity), this.exportedAccounts);
    }
}
