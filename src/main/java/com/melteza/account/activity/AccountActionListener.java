/*
 * Routes the three buttons of a button bar on the account-name screen: the right button saves the
 * settings, the left closes the screen, and the middle does nothing.
 */
package com.melteza.account.activity;

import com.melteza.managers.b.TriButtonListener;

final class AccountActionListener implements TriButtonListener {
    final AccountNameActivity activity;

    AccountActionListener(AccountNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMidClick() {
    }

    @Override
    public void onRightClick() {
        this.activity.saveSettings();
    }

    @Override
    public void onLeftClick() {
        this.activity.finish();
    }
}
