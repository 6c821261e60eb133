/*
 * Background thread that builds a POP3 account from the form's fields and checks that its incoming
 * and outgoing servers answer. It then stores the account and hands the new id, or an error, to
 * SaveAccountCallback. The form is read on this thread before the network and content-resolver
 * work; the callback moves the result to the UI thread.
 */
package unnamed;

import android.content.ContentValues;
import android.widget.CheckBox;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeAddMailAccountActivity;

/**
 * Checks the incoming (POP3) and outgoing servers of the typed account and stores it when both
 * answer; the callback hears the result on the main thread.
 */
public class SaveAccountTask extends Thread {
    private final PeAddMailAccountActivity activity;
    private final SaveAccountCallback callback;

    public SaveAccountTask(PeAddMailAccountActivity activity, SaveAccountCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        String address = PeAddMailAccountActivity.getEmailAddress(activity);
        String server = PeAddMailAccountActivity.getServerEdit(activity).getText().toString().trim();
        Account2 account = AccountFactory.create(address, null, "pop3");
        account.userName = PeAddMailAccountActivity.getUsernameEdit(activity).getText().toString().trim();
        account.inServer = server;
        account.inPort = PeAddMailAccountActivity.getIncomingPortEdit(activity).getText().toString().trim();
        // The outgoing host is derived from the incoming one: "pop.example.com" gives
        // "smtp.example.com", since substring(4) drops "pop.". Any other host is used for both
        // directions.
        account.outServer = server.startsWith("pop.") ? "smtp." + server.substring(4) : server;
        account.outPort = PeAddMailAccountActivity.getOutgoingPortEdit(activity).getText().toString().trim();
        CheckBox advanced = PeAddMailAccountActivity.getAdvancedCheck(activity);
        // A ticked advanced box sets incoming security to 1, else 0.
        account.inSecurity = advanced.isChecked() ? 1 : 0;
        // The outgoing login reuses the incoming user name.
        account.outUserName = account.userName;
        ServerConfig config = AccountUtils.toServerConfig(account);
        long accountId = -1L;
        String error = null;
        try {
            DownloadManager manager = DownloadManager.getInstance(activity);
            // Order matters: if checkIncoming throws, checkOutgoing and the save are skipped and
            // accountId stays -1.
            manager.checkIncoming(config);
            manager.checkOutgoing(config);
            accountId = AccountUtils.saveAccount(activity.getContentResolver(), -1L, account, 2);
            ContentValues values = new ContentValues();
            values.put("mailAddress", address);
            // After the save, the typed address is written into the stored account's row, found by
            // its uri.
            activity.getContentResolver().update(AccountUtils.accountUri(accountId), values, null, null);
        } catch (Exception e) {
            // An exception without a message falls back to the pe_check_incoming_failed string,
            // even when it was the outgoing check or the save that failed.
            error = e.getMessage() == null ? activity.getString(R.string.pe_check_incoming_failed) : e.getMessage();
        }
        // Reached on every path: -1 with an error on failure, or the new id with a null error on
        // success.
        callback.onSaved(accountId, error);
    }
}
