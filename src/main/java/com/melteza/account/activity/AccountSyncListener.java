/*
 * On the right button, shows the logout progress, then starts a thread that uploads the exported
 * accounts and a separate logout thread; the two threads run concurrently, with no order between
 * them.
 */
package com.melteza.account.activity;

import com.melteza.account.util.AccountSetup;
import com.melteza.managers.b.TriButtonListener;

final class AccountSyncListener implements TriButtonListener {
    final AccountSetupActivity activity;

    AccountSyncListener(AccountSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onMidClick() {
    }

    @Override
    public void onRightClick() {
        AccountSetupActivity.showLogoutProgress(this.activity, this.activity);
        AccountSetup.getInstance();
        // The export runs on the calling thread; only the upload runs on the new thread.
        new Thread(new SyncThreadTask(this, AccountSetup.exportAccounts(this.activity, this.activity.account.getName()))).start();
        AccountSetupActivity.startLogoutThread(this.activity);
    }
}
