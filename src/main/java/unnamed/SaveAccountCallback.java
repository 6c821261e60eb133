/*
 * Receives the outcome of storing a new account and handles it on the UI thread. The progress
 * dialog goes first. Then either the error is toasted and the form stays, or the accounts change
 * is announced, mail is fetched, and the main screen opens for the new account before the form
 * closes.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import cn.cj.pe.activity.PeAddMailAccountActivity;

/** The account was stored: its inbox opens. Else the error is shown and the form stays. */
public class SaveAccountCallback {
    private final PeAddMailAccountActivity activity;

    public SaveAccountCallback(PeAddMailAccountActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onSaved(final long accountId, final String error) {
        // SaveAccountTask calls onSaved from its own thread, so all view work is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ProgressDialog progress = PeAddMailAccountActivity.getProgressDialog(activity);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // An id of zero or below counts as failure. SaveAccountTask passes -1 with a
                // message whenever a check or the save throws.
                if (accountId <= 0) {
                    Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
                    return;
                }
                DisplayUtil.notifyAccountsChanged();
                DownloadManager.getInstance(activity).fetchMail(null, accountId, false, null, null, null);
                MailNavigator.openMain(activity, accountId);
                activity.finish();
            }
        });
    }
}
