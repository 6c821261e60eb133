/*
 * Deletes on its own thread, then moves back to the UI thread for the dialog and screen work.
 */
package unnamed;

import android.app.Dialog;

import cn.cj.pe.activity.setup.PeDirectAccountSettingsActivity;

/**
 * Deletes an account with its folders, mail and settings and stops its new-mail checks; the
 * other screens are told and the settings screen closes.
 */
public class AccountTask extends Thread {
    private final PeDirectAccountSettingsActivity activity;
    private final long accountId;

    public AccountTask(PeDirectAccountSettingsActivity activity, long accountId) {
        this.activity = activity;
        this.accountId = accountId;
    }

    @Override
    public void run() {
        // Scheduled new-mail checks are cancelled first, before the account's rows are deleted.
        RecvScheduler.cancel(accountId);
        // Settings rows live in their own table, keyed by the account column, so they are deleted
        // separately from the account row.
        activity.getContentResolver().delete(AccountFlags.SETTINGS_URI, "account=?",
                new String[] { String.valueOf(accountId) });
        activity.getContentResolver().delete(AccountUtils.accountUri(accountId), null, null);
        // Dismissing the dialog, broadcasting and finishing touch views and the activity, so they
        // run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Dialog wait = PeDirectAccountSettingsActivity.getWaitDialog(activity);
                // The wait dialog may be null or already closed, hence the check before dismiss.
                if (wait != null && wait.isShowing()) {
                    wait.dismiss();
                }
                PeDirectAccountSettingsActivity.broadcastParamsChanged(activity, accountId);
                PeDirectAccountSettingsActivity.setAccountTask(activity, null);
                DisplayUtil.notifyAccountsChanged();
                activity.finish();
            }
        });
    }
}
