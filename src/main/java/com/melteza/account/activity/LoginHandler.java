/*
 * Handles login outcome messages for the add-account screen on the thread whose Looper was current
 * when the handler was built. Code 1 is success; codes 3, 4 and 5 each show an error dialog (wrong
 * password, IP limit, general error); other codes are ignored.
 */
package com.melteza.account.activity;

import android.os.Handler;
import android.os.Message;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.sync.ListenerRegistry;
import cn.cj.pe.event.AccountChangedEvent;
import cn.cj.pe.bind.LoginTask;
import cn.cj.pe.sync.SyncListener;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.folder.FolderListController;
import com.melteza.statistics.StatsCollector;

import de.greenrobot.event.EventBus;

final class LoginHandler extends Handler {
    final AddAccountActivity activity;

    LoginHandler(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Success persists the address, updates the account and registers it for sync, reloads
        // folders and accounts, saves a settings backup under the default account user and starts
        // background work. Addresses ending in the checked domain suffix then start a LoginTask
        // and skip the success dialog and the sign screen.
        if (msg.what == 1) {
            if (!this.activity.account.getAddress().endsWith("@139.com")) {
                this.activity.showResultDialog(this.activity, R.drawable.kxw_checks_ok, R.string.login_success);
            }
            this.activity.account.persistAddress(AccountManager.getInstance(this.activity), this.activity.account.getName());
            AccountManager.getInstance(this.activity).updateAccount(this.activity.account);
            // Registered with no sync listener and no download request; only the account and its
            // sync options are passed.
            ListenerRegistry.getInstance(M9.context).register(this.activity.account, this.activity.account.getSyncOptions(), (SyncListener) null, (DownloadRequest2) null);
            FolderListController.getInstance(M9.context).reloadFolders(this.activity.account);
            M9.reloadAccounts();
            AccountSetup.getInstance();
            String json = AccountSetup.getAccountBackup(this.activity);
            AddAccountActivity addAccountActivity = this.activity;
            AccountSetup.getInstance();
            addAccountActivity.saveSetting(AccountSetup.getDefaultAccountUser(this.activity), json);
            AccountSetup.getInstance().runInBackground(this.activity, this.activity.account);
            if (this.activity.account.getAddress().endsWith("@139.com")) {
                if (this.activity.loginType == LoginType.PHONENUMBER) {
                    // For phone-number logins, the first part returned by splitAddress is added as
                    // an alias, and the display name is persisted before the account info sync.
                    this.activity.account.addAlias(EmailAddressUtils.splitAddress(this.activity.account.getAddress())[0]);
                    this.activity.account.persistDisplayName(AccountManager.getInstance(this.activity), this.activity.account.getName());
                    this.activity.syncAccountInfo(this.activity.account);
                }
                new LoginTask(this.activity.loginType, EmailAddressUtils.splitAddress(this.activity.account.getAddress())[0], this.activity.password, this.activity.watcher).start();
            }
            StatsCollector.getInstance().onEvent("add_account_successful");
            // Other domains finish here: the sign screen opens and an AccountChangedEvent is
            // posted for subscribers.
            if (!this.activity.account.getAddress().endsWith("@139.com")) {
                AccountSignActivity.start(this.activity, this.activity.account, true);
                EventBus.getDefault().post(new AccountChangedEvent());
            }
        }
        if (msg.what == 3) {
            this.activity.showResultDialog(this.activity, R.drawable.kxw_checks_erroe, R.string.account_password_wrong);
        }
        if (msg.what == 4) {
            this.activity.showResultDialog(this.activity, R.drawable.kxw_checks_erroe, R.string.ip_limit);
        }
        if (msg.what == 5) {
            this.activity.showResultDialog(this.activity, R.drawable.kxw_checks_erroe, R.string.login_error);
        }
    }
}
