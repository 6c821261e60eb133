/*
 * Looks up, creates and changes folder rows of the pe provider, and reads per-account folder flags
 * kept through AccountFlags. Lookups go through firstLong or firstString, which close the cursor
 * and give -1 or null when the query returns null or finds no row, so callers test for those
 * values. folderIdByType, getFolderId(cr, ...) and queryMailbox are other names for
 * getFolderIdByType. Folders the user creates get type 11 with their name as server key, while
 * addDefaultFolders inserts a fixed set of six for an account.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.cj.pe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder lookups of the pe provider. Folder types: 1 inbox, 2 drafts, 3 sent, 4 outbox, 5 bills,
 * 11 the user's own folders, 12 trash, 13 spam, 14 subscriptions, 17 starred. A folder's key is
 * its name on the server (baseFolderId); folders that live only here have none.
 */
public class MailQueries {
    /** An account may hold this many folders of its own. */
    static final int MAX_USER_FOLDERS = 30;

    /**
     * Types without a case, 11 among them, give an empty name, so the user's own folders must
     * carry their name in the row.
     */
    public static String getFolderName(Context context, int type) {
        switch (type) {
        case 1:
            return context.getString(R.string.pe_folder_inbox);
        case 2:
            return context.getString(R.string.pe_folder_drafts);
        case 3:
            return context.getString(R.string.pe_folder_sent);
        case 4:
            return context.getString(R.string.pe_folder_outbox);
        case 5:
            return context.getString(R.string.pe_folder_bills);
        case 12:
            return context.getString(R.string.pe_folder_trash);
        case 13:
            return context.getString(R.string.pe_folder_spam);
        case 14:
            return context.getString(R.string.pe_folder_subscriptions);
        case 17:
            return context.getString(R.string.pe_folder_starred);
        default:
            return "";
        }
    }

    /** The fixed folders of a new account: inbox (on the server as INBOX), starred, drafts, outbox, sent, trash. */
    public static void addDefaultFolders(ContentResolver cr, long accountId, String protocol) {
        Context context = cn.cj.pe.PeApplication.appContext;
        // Rows are inserted in this order, so by _id the inbox comes first and starred second;
        // only the inbox gets a server key and is marked as received.
        int[] types = { 1, 17, 2, 4, 3, 12 };
        for (int type : types) {
            ContentValues cv = new ContentValues();
            cv.put("account", accountId);
            cv.put("parent", 0L);
            cv.put("sort", 4);
            cv.put("type", type);
            cv.put("name", getFolderName(context, type));
            if (type == 1) {
                cv.put("baseFolderId", "INBOX");
                cv.put("isSynch", 1);
            }
            cr.insert(FolderQueries.getAccountFoldersUri(accountId), cv);
        }
    }

    /**
     * Shared by the lookups: it closes the cursor and gives -1 both for a null cursor and for no
     * row, so callers cannot tell those two apart.
     */
    private static long firstLong(Cursor c) {
        if (c == null) {
            return -1L;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    /**
     * Same as firstLong for text columns, giving null for a null cursor or no row; a stored null
     * value also comes back as null.
     */
    private static String firstString(Cursor c) {
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static long getFolderIdByType(ContentResolver cr, long accountId, int type) {
        // Sorted by _id, so when an account has several folders of a type the lowest id wins; -1
        // when none exists.
        return firstLong(cr.query(FolderQueries.getAccountFoldersUri(accountId), new String[] { "_id" }, "type=?",
                new String[] { String.valueOf(type) }, "_id"));
    }

    public static long folderIdByType(ContentResolver cr, long accountId, int type) {
        return getFolderIdByType(cr, accountId, type);
    }

    public static long getFolderId(ContentResolver cr, long accountId, int type) {
        return getFolderIdByType(cr, accountId, type);
    }

    public static long queryMailbox(ContentResolver cr, long accountId, int type) {
        return getFolderIdByType(cr, accountId, type);
    }

    /** The folder with the given server name. */
    public static long getFolderId(long accountId, String serverName) {
        // Matched on baseFolderId, so "INBOX" finds the inbox made by addDefaultFolders; -1 when
        // nothing matches.
        return firstLong(resolver().query(FolderQueries.getAccountFoldersUri(accountId), new String[] { "_id" },
                "baseFolderId=?", new String[] { serverName }, "_id"));
    }

    private static ContentResolver resolver() {
        return cn.cj.pe.PeApplication.appContext.getContentResolver();
    }

    public static int getFolderType(ContentResolver cr, long accountId, long folderId) {
        // The -1 for a missing folder survives the narrowing cast, so callers can still test for
        // it.
        return (int) firstLong(cr.query(FolderQueries.getFolderUri(accountId, folderId), new String[] { "type" },
                null, null, null));
    }

    public static boolean isInbox(long folderId) {
        // A missing folder gives -1, so it counts as not an inbox.
        return firstLong(resolver().query(Uri.parse("content://pe/folders-all"), new String[] { "type" }, "_id=?",
                new String[] { String.valueOf(folderId) }, null)) == 1L;
    }

    public static String folderName(ContentResolver cr, long folderId) {
        String name = firstString(cr.query(Uri.parse("content://pe/folders-all"), new String[] { "name" }, "_id=?",
                new String[] { String.valueOf(folderId) }, null));
        // Missing folders and null names both become an empty string, never null.
        return name == null ? "" : name;
    }

    public static long accountIdOfMessage(ContentResolver cr, long messageId) {
        return firstLong(cr.query(MailUris.messagesAllUri(), new String[] { "account" }, "_id=?",
                new String[] { String.valueOf(messageId) }, null));
    }

    /** The server name of a folder, null for folders that live only here. */
    public static String folderKey(long accountId, long folderId) {
        return firstString(resolver().query(FolderQueries.getFolderUri(accountId, folderId),
                new String[] { "baseFolderId" }, null, null, null));
    }

    public static String folderKeyByType(long accountId, int type) {
        return folderKey(accountId, getFolderIdByType(resolver(), accountId, type));
    }

    /** The folder's mail was fetched from the server at least once. */
    public static boolean isFolderSynced(long accountId, String key) {
        // A null key gives false without a query; the flag is stored as "synced:" plus the key, so
        // the inbox uses "synced:INBOX", and it stays false until setFolderSynced writes it.
        return key != null && AccountFlags.getBool(resolver(), accountId, "synced:" + key, false);
    }

    public static void setFolderSynced(ContentResolver cr, long accountId, String key) {
        AccountFlags.putBool(cr, accountId, "synced:" + key, true);
    }

    /** A number setting of the account, -1 when unset. */
    public static int getIntSetting(ContentResolver cr, long accountId, int key) {
        // The int key is appended to "setting", so key 7 reads the flag "setting7".
        return AccountFlags.getInt(cr, accountId, "setting" + key, -1);
    }

    /** The folders whose mail is received. */
    public static List<FolderItem> getFolders(ContentResolver cr, long accountId) {
        return folders(cr, accountId, "isSynch=1");
    }

    /** The server folders, marked by whether their mail is received. */
    public static List<FolderItem> getSelectableFolders(ContentResolver cr, long accountId) {
        return folders(cr, accountId, "baseFolderId IS NOT NULL");
    }

    private static List<FolderItem> folders(ContentResolver cr, long accountId, String selection) {
        List<FolderItem> items = new ArrayList<FolderItem>();
        // Ordered inbox first, starred second, then every other folder by _id.
        Cursor c = FolderQueries.queryFolders(cr, accountId, selection,
                "(CASE type WHEN 1 THEN 1 WHEN 17 THEN 2 ELSE 3 END),_id");
        if (c != null) {
            while (c.moveToNext()) {
                // One FolderItem per row, in the cursor's order; a null cursor gives an empty
                // list.
                items.add(FolderItem.fromCursor(null, c));
            }
            c.close();
        }
        return items;
    }

    public static boolean folderNameExists(ContentResolver cr, long accountId, String name) {
        return firstLong(cr.query(FolderQueries.getAccountFoldersUri(accountId), new String[] { "_id" }, "name=?",
                new String[] { name }, null)) != -1L;
    }

    public static boolean isFolderLimitReached(ContentResolver cr, long accountId) {
        // Counts only type 11 rows, so the fixed folders never count toward the limit; 29 give
        // false and 30 give true, and a null cursor gives false.
        Cursor c = FolderQueries.queryFolders(cr, accountId, "type=11", null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() >= MAX_USER_FOLDERS;
        } finally {
            c.close();
        }
    }

    /** A folder of the user's own (type 11); it is made on the server by the next sync. */
    public static Uri createFolder(ContentResolver cr, long accountId, String name) {
        ContentValues cv = new ContentValues();
        cv.put("account", accountId);
        cv.put("parent", 0L);
        cv.put("sort", 4);
        cv.put("type", 11);
        cv.put("name", name);
        // The name doubles as the server key, and isSynch 1 makes the folder appear in getFolders
        // at once.
        cv.put("baseFolderId", name);
        cv.put("isSynch", 1);
        return cr.insert(FolderQueries.getAccountFoldersUri(accountId), cv);
    }

    public static void renameFolder(ContentResolver cr, Uri folderUri, String name) {
        ContentValues cv = new ContentValues();
        // Only the shown name changes; baseFolderId keeps the first name, so lookups by server
        // name still use the old one.
        cv.put("name", name);
        cr.update(folderUri, cv, null, null);
    }

    /** Deletes the folder and its mail. */
    public static void deleteFolder(ContentResolver cr, Uri folderUri) {
        // The folder id is read from the Uri's last segment, so the Uri must end in it; a Uri
        // ending in 15 deletes the mail of folder 15 first and then the folder row.
        String folderId = folderUri.getLastPathSegment();
        cr.delete(MailUris.messagesAllUri(), "folder=?", new String[] { folderId });
        cr.delete(folderUri, null, null);
    }

    /** The id of the message at a position of an account's attachment list. */
    public static long getAttachmentMessageId(ContentResolver cr, long accountId, int index) {
        // Rows are sorted newest first, so index 0 is the newest; an index that is negative or
        // past the end makes moveToPosition fail and gives -1.
        Cursor c = cr.query(Uri.parse("content://pe/viewatt"), new String[] { "message" }, "account=?",
                new String[] { String.valueOf(accountId) }, "date DESC");
        if (c == null) {
            return -1L;
        }
        try {
            return c.moveToPosition(index) ? c.getLong(0) : -1L;
        } finally {
            c.close();
        }
    }

    /** The id of the message at a position of an account's attachment list. */
    public static long messageAt(ContentResolver cr, long accountId, long index) {
        // The long index is narrowed to int before the lookup.
        return getAttachmentMessageId(cr, accountId, (int) index);
    }
}
