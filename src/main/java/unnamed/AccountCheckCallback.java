/*
 * Ends the incoming-server check of the receive settings screen. The progress dialog closes. A
 * failure shows a long toast with the server's message. On success, an edited account has its
 * incoming settings written back to its row, and a new one goes on to the outgoing check. The
 * account and the editing mode are read from the activity through its static accessors.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeRecvCheckActivity;

/**
 * After the incoming server answered: a new account goes on to its outgoing server; an edited one
 * keeps its new incoming settings and the screen closes.
 */
public class AccountCheckCallback {
    private final PeRecvCheckActivity activity;

    public AccountCheckCallback(PeRecvCheckActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onChecked(boolean success, String message) {
        Dialog progress = PeRecvCheckActivity.getProgressDialog(activity);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // On failure the screen stays open with the settings as typed, so the user can correct
        // them and check again.
        if (!success) {
            Toast.makeText(activity, activity.getString(R.string.pe_check_incoming_failed)
                    + (message == null ? "" : "\n" + message), Toast.LENGTH_LONG).show();
            return;
        }
        Account2 account = PeRecvCheckActivity.getAccount(activity);
        // Only an edit whose intent carries a row URI is written back; an edit without a URI goes
        // on to the outgoing check like a new account.
        if (PeRecvCheckActivity.isEditing(activity) && activity.getIntent().getData() != null) {
            ContentValues values = new ContentValues();
            values.put("password", account.password);
            values.put("inServer", account.inServer);
            values.put("inPort", account.inPort);
            // The stored flags are read first so bits outside security, SSL and login, such as the
            // account state, survive build(); the URI's last path segment must be the numeric
            // account id or parseLong throws.
            values.put("flags", AccountFlags.build(AccountUtils.getFlags(activity.getContentResolver(),
                    Long.parseLong(activity.getIntent().getData().getLastPathSegment())),
                    account.inSecurity, account.outSecurity, account.ssl, account.outChecked));
            activity.getContentResolver().update(activity.getIntent().getData(), values, null, null);
            activity.finish();
        } else {
            PeRecvCheckActivity.startSendCheck(activity, account);
        }
    }
}
