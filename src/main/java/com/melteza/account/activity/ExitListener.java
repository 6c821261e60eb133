/*
 * On the right button, clears the stored user data, sets result code 2 with no data for the caller
 * and finishes the setup screen; the other buttons do nothing.
 */
package com.melteza.account.activity;

import com.melteza.account.util.AccountSetup;
import com.melteza.managers.b.TriButtonListener;

final class ExitListener implements TriButtonListener {
    final AccountSetupActivity activity;

    ExitListener(AccountSetupActivity activity) {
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
        AccountSetup.getInstance();
        AccountSetup.clearUserData(this.activity);
        this.activity.setResult(2, null);
        this.activity.finish();
    }
}
