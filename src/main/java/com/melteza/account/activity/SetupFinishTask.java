/*
 * Closes the setup screen after logout: dismisses any progress dialog, runs the activity's
 * logout-success step, then finishes the activity.
 */
package com.melteza.account.activity;

final class SetupFinishTask implements Runnable {
    final AccountSetupActivity activity;

    SetupFinishTask(AccountSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        AccountSetupActivity.onLogoutSuccess(this.activity);
        this.activity.finish();
    }
}
