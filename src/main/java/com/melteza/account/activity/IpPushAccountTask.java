/*
 * Runnable that uploads push settings by calling IPPushSettingActivity.uploadSettings with the
 * default account's user name and the payload given at construction, on whatever thread runs it.
 */
package com.melteza.account.activity;

import com.melteza.account.util.AccountSetup;

final class IpPushAccountTask implements Runnable {
    final IPPushSettingActivity activity;
    private final String payload;

    IpPushAccountTask(IPPushSettingActivity activity, String extra) {
        this.activity = activity;
        payload = extra;
    }

    @Override
    public void run() {
        activity.uploadSettings(AccountSetup.getInstance().getDefaultAccountUser(activity), payload);
    }
}
