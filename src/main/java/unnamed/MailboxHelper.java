package unnamed;

import android.content.ContentValues;

import cn.cj.pe.PeApplication;

/** Per-account mailbox bookkeeping. */
public class MailboxHelper {
    /**
     * Sets the failed-send count of the account's messages, so messages whose sending was
     * interrupted are tried again as fresh ones.
     */
    public static void reset(Long accountId, int failedCount) {
        ContentValues values = new ContentValues();
        values.put("failedcount", failedCount);
        PeApplication.appContext.getContentResolver().update(MailUris.messagesAllUri(), values,
                "account=? AND failedcount>0", new String[] { String.valueOf(accountId) });
    }
}
