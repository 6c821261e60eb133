package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

/**
 * Deletes the mail of an account older than its "delete after" days, when that is on. It runs
 * when the setting is turned on and after each sync.
 */
public class AutoDeleteScheduler {
    public static void schedule(Context context, final long accountId) {
        final Context app = context.getApplicationContext();
        SyncService.getInstance().submit(new Runnable() {
            public void run() {
                deleteOldMail(app.getContentResolver(), accountId);
            }
        });
    }

    /** Deletes the old mail now; returns how many messages went. */
    public static int deleteOldMail(ContentResolver cr, long accountId) {
        if (!AccountFlags.isAutoDelete(cr, accountId)) {
            return 0;
        }
        int days = AccountFlags.getDeleteDays(cr, accountId);
        if (days <= 0) {
            return 0;
        }
        long before = System.currentTimeMillis() - days * 24L * 3600L * 1000L;
        android.database.Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "_id" },
                "account=? AND date<? AND star<>1", new String[] { String.valueOf(accountId), String.valueOf(before) },
                null);
        if (c == null) {
            return 0;
        }
        int count = 0;
        try {
            while (c.moveToNext()) {
                cr.delete(Uri.withAppendedPath(MailUris.messagesAllUri(), c.getString(0)), null, null);
                count++;
            }
        } finally {
            c.close();
        }
        return count;
    }
}
