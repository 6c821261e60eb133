/*
 * Receives the linked-identity list for an account on the setup screen. The onFailure path carries
 * the data: it parses, stores and persists the links, may request contact info, then posts
 * SyncSuccessTask. onSuccess posts SyncFailureTask, and both results are drawn on the UI thread.
 */
package com.melteza.account.activity;

import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.pe.bind.LoginListener;

final class ServerFolderCallback implements LoginListener {
    final AccountSetupActivity activity;
    private final Account2 account;

    ServerFolderCallback(AccountSetupActivity accountSetupActivity, Account2 account2) {
        this.activity = accountSetupActivity;
        this.account = account2;
    }

    @Override
    public void onSuccess(String result) {
        this.activity.runOnUiThread(new SyncFailureTask(this));
    }

    @Override
    public void onFailure(String result) {
        // Entries are split on ";" and fields on ","; field 1 gives the kind: "2" alias, "0"
        // address, "3" passport. For example, "a,2;b,0" adds alias a and address b. Single-field
        // entries and other kinds are skipped, an empty result still leads to persistLinks, and a
        // null result throws.
        String[] links = result.split(";");
        if (links.length > 0) {
            for (int i = 0; i < links.length; i++) {
                if (!TextUtils.isEmpty(links[i])) {
                    String[] info = links[i].split(",");
                    if (info.length >= 2 && "2".equals(info[1])) {
                        this.account.addAlias(info[0]);
                    }
                    if (info.length >= 2 && "0".equals(info[1])) {
                        this.account.addAddress(info[0]);
                    }
                    if (info.length >= 2 && "3".equals(info[1])) {
                        this.account.addPassport(info[0]);
                    }
                }
            }
            this.account.persistLinks(AccountManager.getInstance(M9.context), this.account.getName());
            if (this.activity.loginType == LoginType.ALIAS || this.activity.loginType == LoginType.PASSPORT) {
                AccountSetupActivity.requestContactInfo(this.activity, this.account);
            }
            this.activity.runOnUiThread(new SyncSuccessTask(this));
        }
    }
}
