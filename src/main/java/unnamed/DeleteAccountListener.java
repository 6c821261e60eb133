/*
 * Answers the confirm button of an account delete. A wait dialog is built, stored on the settings
 * screen and shown; then an AccountTask for the account id is stored on the screen too and
 * started.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeDirectAccountSettingsActivity;

/** Confirmed delete of an account: it goes in the background behind a wait dialog. */
public class DeleteAccountListener implements DialogInterface.OnClickListener {
    private final PeDirectAccountSettingsActivity activity;
    private final long accountId;

    public DeleteAccountListener(PeDirectAccountSettingsActivity activity, long accountId) {
        this.activity = activity;
        this.accountId = accountId;
    }

    public void onClick(DialogInterface dialog, int which) {
        Dialog wait = PeDirectAccountSettingsActivity.createWaitDialog(activity);
        PeDirectAccountSettingsActivity.setWaitDialog(activity, wait);
        // The wait dialog is shown before the task starts, so it is already up while the task
        // runs. Storing both on the screen lets it reach them later.
        wait.show();
        AccountTask task = new AccountTask(activity, accountId);
        PeDirectAccountSettingsActivity.setAccountTask(activity, task);
        task.start();
    }
}
