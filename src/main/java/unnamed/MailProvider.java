package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.cj.pe.PeApplication;

import java.util.List;

/** Reads and changes message rows of the pe provider. */
public class MailProvider {
    /**
     * Rows inserted here are pending actions, each naming the message by its uidl, which a later
     * sync hands to the server.
     */
    static final Uri USER_ACTION_URI = Uri.parse("content://pe/useraction");

    private static ContentResolver resolver() {
        return PeApplication.appContext.getContentResolver();
    }

    /**
     * Only _id is fetched, since just the number of matching rows is needed; the cursor is closed
     * even when getCount throws.
     */
    private static int count(ContentResolver cr, String selection, String[] args) {
        Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "_id" }, selection, args, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    public static int getMessageCount(long accountId, long folderId) {
        return count(resolver(), "account=? AND folder=?",
                new String[] { String.valueOf(accountId), String.valueOf(folderId) });
    }

    public static int countMessages(long accountId, long folderId) {
        return getMessageCount(accountId, folderId);
    }

    /** Messages in the folders of a type; account 0 counts every account. */
    public static int countByFolderType(long accountId, int folderType) {
        // Account 0 drops the account condition: (0, 1) counts every row with folderType 1, while
        // (5, 1) counts only account 5's.
        if (accountId == 0L) {
            return count(resolver(), "folderType=?", new String[] { String.valueOf(folderType) });
        }
        return count(resolver(), "account=? AND folderType=?",
                new String[] { String.valueOf(accountId), String.valueOf(folderType) });
    }

    public static long getAccountId(ContentResolver cr, long messageId) {
        return MailQueries.accountIdOfMessage(cr, messageId);
    }

    /**
     * Writes the whole flags value, not single bits, so callers pass the complete new set; the
     * change notice goes out only when notify is true.
     */
    public static void updateFlags(ContentResolver cr, long messageId, int flags, boolean notify) {
        ContentValues values = new ContentValues();
        values.put("flags", flags);
        cr.update(Uri.withAppendedPath(MailUris.messagesAllUri(), String.valueOf(messageId)), values, null, null);
        if (notify) {
            cr.notifyChange(MailUris.messagesAllUri(), null);
        }
    }

    /**
     * Stores 1 or 0 in the star column and sends no change notice.
     */
    public static void setStarred(ContentResolver cr, long messageId, boolean starred) {
        ContentValues values = new ContentValues();
        values.put("star", starred ? 1 : 0);
        cr.update(Uri.withAppendedPath(MailUris.messagesAllUri(), String.valueOf(messageId)), values, null, null);
    }

    /** Files the message in another folder of its account. */
    public static void moveToFolder(ContentResolver cr, Uri messageUri, long folderId) {
        ContentValues values = new ContentValues();
        values.put("folder", folderId);
        // The message's folderType is copied from the target folder so type-based counts follow
        // the move; when that folder is not found, only the folder column changes.
        Cursor c = cr.query(Uri.parse("content://pe/folders-all"), new String[] { "type" }, "_id=?",
                new String[] { String.valueOf(folderId) }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                values.put("folderType", c.getInt(0));
            }
            c.close();
        }
        cr.update(messageUri, values, null, null);
    }

    /** Every message of the list belongs to one of the accounts. */
    public static boolean belongsToAccounts(ContentResolver cr, long[] messageIds, List accountIds) {
        // An empty id array gives true. A missing message has account -1. contains compares with
        // equals on a Long, so the list must hold Long values: an Integer 5 does not match a Long
        // 5.
        for (long messageId : messageIds) {
            if (!accountIds.contains(Long.valueOf(MailQueries.accountIdOfMessage(cr, messageId)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Records a flag change of messages ("+S"/"-S" seen, "+P"/"-P" starred, "+D" deleted, "+M" moved
     * to folderId) for the next sync to hand to the server. Call it before the message is moved here.
     */
    public static void queueFlagChange(ContentResolver cr, long[] messageIds, String change, int type,
            boolean notify, long folderId, int unused) {
        // Each message is read for its current account, folder and uidl; the folder stored is the
        // one the message is in now, which is why this must run before the move.
        for (long messageId : messageIds) {
            Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "account", "folder", "uidl" }, "_id=?",
                    new String[] { String.valueOf(messageId) }, null);
            if (c == null) {
                continue;
            }
            try {
                // Rows that are missing or have no uidl are skipped, so those messages get no
                // pending action.
                if (!c.moveToFirst() || c.getString(2) == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("account", c.getString(0));
                values.put("folder", c.getString(1));
                // -1 means no move; for any other id the target folder's server key is stored,
                // which is null for a folder with no server name.
                if (folderId != -1L) {
                    // a move: the server name of the folder the message goes to
                    values.put("dest_base_folderid", MailQueries.folderKey(c.getLong(0), folderId));
                }
                values.put("uidls", c.getString(2));
                values.put("action", change);
                // The type is stored as text, for example 3 becomes "3".
                values.put("type", String.valueOf(type));
                cr.insert(USER_ACTION_URI, values);
            } finally {
                c.close();
            }
        }
        // One change notice after the whole batch, not one per message.
        if (notify) {
            cr.notifyChange(MailUris.messagesAllUri(), null);
        }
    }

    private static String messageColumn(ContentResolver cr, long messageId, String column) {
        Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { column }, "_id=?",
                new String[] { String.valueOf(messageId) }, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static String getSubject(ContentResolver cr, long messageId) {
        return messageColumn(cr, messageId, "subject");
    }

    /** The message's date (ms), 0 when there is no such message. */
    public static long getDate(long messageId) {
        String date = messageColumn(resolver(), messageId, "date");
        // A missing row and a null date column both give 0; otherwise the stored text is read as a
        // number.
        return date == null ? 0L : Long.parseLong(date);
    }

    public static String getSender(long messageId) {
        return messageColumn(resolver(), messageId, "fromAddress");
    }
}
