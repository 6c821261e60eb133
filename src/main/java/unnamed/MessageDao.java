/*
 * Applies the reader's message changes straight to the mail provider's rows through a
 * ContentResolver, and queues changes meant for the server through MailProvider. Moves, flag
 * updates and deletes change local rows and then tell observers of the all-messages uri, so list
 * screens reload. getFolderType and isStarred each read one column of one row by id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.cj.pe.PeApplication;

/** Changes of message rows made from the reader. */
public class MessageDao {
    /** Queues a change ("+S", "+P", "+D", "+M" ...) for the server; see MailProvider.queueFlagChange. */
    public static void queueFlagAction(ContentResolver cr, long[] messageIds, String action, int type,
            boolean notify, long toFolderId, int toFolderType) {
        MailProvider.queueFlagChange(cr, messageIds, action, type, notify, toFolderId, toFolderType);
    }

    /** Files the messages in the folder. */
    public static void moveMessages(ContentResolver cr, long accountId, long[] messageIds, long folderId,
            String serverName) {
        for (long id : messageIds) {
            // Each message is moved on its own; observers are told once, after all the moves.
            MailProvider.moveToFolder(cr, MailUris.messageUri(accountId, id), folderId);
        }
        cr.notifyChange(MailUris.messagesAllUri(), null);
    }

    public static void updateFlags(ContentResolver cr, Uri messageUri, int flags, boolean notify) {
        ContentValues values = new ContentValues();
        values.put("flags", flags);
        cr.update(messageUri, values, null, null);
        // With notify false, the caller is left to announce the change.
        if (notify) {
            cr.notifyChange(MailUris.messagesAllUri(), null);
        }
    }

    /** Deletes the messages and their parts here. */
    public static void deleteMessages(ContentResolver cr, long[] messageIds, boolean fromServer) {
        for (long id : messageIds) {
            // Parts are deleted before their message row, matched by message id.
            cr.delete(PartUris.partsUri(), "message=?", new String[] { String.valueOf(id) });
            cr.delete(Uri.withAppendedPath(MailUris.messagesAllUri(), String.valueOf(id)), null, null);
        }
        cr.notifyChange(MailUris.messagesAllUri(), null);
    }

    /** The type of the message's folder, -1 when there is no such message. */
    public static int getFolderType(long messageId) {
        Cursor c = PeApplication.appContext.getContentResolver().query(MailUris.messagesAllUri(),
                new String[] { "folderType" }, "_id=?", new String[] { String.valueOf(messageId) }, null);
        if (c == null) {
            return -1;
        }
        try {
            // Also returns -1 when the query returns no cursor.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** Stars or unstars a message; the rows changed. */
    public static int setStarred(ContentResolver cr, long messageId, boolean starred) {
        ContentValues values = new ContentValues();
        values.put("star", starred ? 1 : 0);
        return cr.update(Uri.withAppendedPath(MailUris.messagesAllUri(), String.valueOf(messageId)), values, null,
                null);
    }

    public static boolean isStarred(ContentResolver cr, long messageId) {
        Cursor c = cr.query(MailUris.messagesAllUri(), new String[] { "star" }, "_id=?",
                new String[] { String.valueOf(messageId) }, null);
        if (c == null) {
            return false;
        }
        try {
            // Only a stored value of exactly 1 counts as starred; a missing row reads as not
            // starred.
            return c.moveToFirst() && c.getInt(0) == 1;
        } finally {
            c.close();
        }
    }
}
