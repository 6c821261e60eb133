/*
 * Final step of the outgoing-server check. After the progress dialog goes, a failure is toasted
 * with the server's message and the screen stays. In account mode with a data uri, the existing
 * account is saved under the id taken from the uri and the screen closes. Otherwise a new account
 * is stored and marked ready, and its folders are synced and its mail fetched. Its main screen
 * then opens and every recorded setup activity is finished.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PePublicAccountListActivity;
import cn.cj.pe.activity.PeSendCheckActivity;

import java.util.ArrayList;

/**
 * After the outgoing server answered the account is stored: a new one gets its folders and mail
 * and its inbox opens, closing the setup screens; an edited one is updated.
 */
public class SendCallback {
    private final PeSendCheckActivity activity;

    public SendCallback(PeSendCheckActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onChecked(boolean success, String message) {
        Dialog progress = PeSendCheckActivity.getProgressDialog(activity);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (!success) {
            // A message, when there is one, goes on its own line below the failure string.
            Toast.makeText(activity, activity.getString(R.string.pe_check_outgoing_failed)
                    + (message == null ? "" : "\n" + message), Toast.LENGTH_LONG).show();
            return;
        }
        ContentResolver cr = activity.getContentResolver();
        Account2 account = PeSendCheckActivity.getAccount(activity);
        Uri data = activity.getIntent().getData();
        if (PeSendCheckActivity.isAccountMode(activity) && data != null) {
            // The uri's last path segment must be a number, or Long.parseLong throws
            // NumberFormatException.
            AccountUtils.saveAccount(cr, Long.parseLong(data.getLastPathSegment()), account, 2);
            activity.finish();
            return;
        }
        long accountId = AccountUtils.saveAccount(cr, -1L, account, 2);
        // A non-positive id stops here and leaves the screen open.
        if (accountId <= 0) {
            return;
        }
        DisplayUtil.setAccountReady(activity, true);
        DisplayUtil.notifyAccountsChanged();
        DownloadManager manager = DownloadManager.getInstance(activity);
        // The folders are synced before the mail is fetched for the new account.
        manager.syncFolders(null, accountId, false);
        manager.fetchMail(null, accountId, false, null, null, null);
        MailNavigator.openMain(activity, accountId);
        // A copy is iterated so that the loop is not disturbed if finishing an activity alters
        // activeActivities. The list is cleared afterwards.
        for (Activity step : new ArrayList<Activity>(PePublicAccountListActivity.activeActivities)) {
            step.finish();
        }
        PePublicAccountListActivity.activeActivities.clear();
        activity.finish();
    }
}
