/*
 * Relays upgrade broadcasts to the UpgradeDatabases screen that owns it. A progress action looks
 * up the account named by account_uuid in that screen's AccountManager. A completion action calls
 * launchStartIntent, which closes the screen and opens the saved start intent; any other action is
 * ignored.
 */
package cn.cj.pe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpgradeDatabases$UpgradeDatabaseBroadcastReceiver extends BroadcastReceiver {
    final UpgradeDatabases activity;

    UpgradeDatabases$UpgradeDatabaseBroadcastReceiver(UpgradeDatabases upgradeDatabases) {
        this.activity = upgradeDatabases;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("DatabaseUpgradeService.upgradeProgress".equals(action)) {
            String accountUuid = intent.getStringExtra("account_uuid");
            this.activity.accountStore.getAccount(accountUuid);
        } else if ("DatabaseUpgradeService.upgradeComplete".equals(action)) {
            this.activity.launchStartIntent();
        }
    }
}
