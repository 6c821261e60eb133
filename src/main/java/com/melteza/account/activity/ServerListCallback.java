/*
 * Linked-identity result for the add-account screen, working on the activity's account. onSuccess,
 * for alias or passport logins only, shows the login success dialog and opens the sign screen.
 * onFailure parses and persists the link list and, for the same login types, syncs account info.
 * Neither method goes through runOnUiThread.
 */
package com.melteza.account.activity;

import android.text.TextUtils;

import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.bind.LoginListener;

final class ServerListCallback implements LoginListener {
    final AddAccountActivity activity;

    ServerListCallback(AddAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        if (this.activity.loginType == LoginType.ALIAS || this.activity.loginType == LoginType.PASSPORT) {
            this.activity.showResultDialog(this.activity, R.drawable.kxw_checks_ok, R.string.login_success);
            AccountSignActivity.start(this.activity, this.activity.account, true);
        }
    }

    @Override
    public void onFailure(String result) {
        // For example, "a,3;;b" adds passport a, skips the empty entry and skips "b", which has no
        // kind field.
        String[] links = result.split(";");
        if (links.length > 0) {
            for (int i = 0; i < links.length; i++) {
                if (!TextUtils.isEmpty(links[i])) {
                    String[] info = links[i].split(",");
                    if (info.length >= 2 && "2".equals(info[1])) {
                        this.activity.account.addAlias(info[0]);
                    }
                    if (info.length >= 2 && "0".equals(info[1])) {
                        this.activity.account.addAddress(info[0]);
                    }
                    if (info.length >= 2 && "3".equals(info[1])) {
                        this.activity.account.addPassport(info[0]);
                    }
                }
            }
            this.activity.account.persistLinks(AccountManager.getInstance(M9.context), this.activity.account.getName());
            if (this.activity.loginType == LoginType.ALIAS || this.activity.loginType == LoginType.PASSPORT) {
                this.activity.syncAccountInfo(this.activity.account);
            }
        }
    }
}
