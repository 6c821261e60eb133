/*
 * Reads folder rows for one account and turns them into FolderInfo. Folders of type 11 keep their
 * stored name; other types take the name MailQueries gives for their type.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import cn.cj.pe.PeApplication;

/** Reads folder rows of the pe provider. */
public class FolderDao {
    public static FolderInfo getFolder(long accountId, long folderId) {
        ContentResolver cr = PeApplication.appContext.getContentResolver();
        // Selects the single row whose _id equals folderId; null means the query failed.
        Cursor c = FolderQueries.queryFolders(cr, accountId, "_id=" + folderId, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? fromCursor(accountId, c) : null;
        } finally {
            c.close();
        }
    }

    static FolderInfo fromCursor(long accountId, Cursor c) {
        int type = c.getInt(c.getColumnIndexOrThrow("type"));
        String name = c.getString(c.getColumnIndexOrThrow("name"));
        // A type with no name from MailQueries keeps its stored name.
        if (type != 11) {
            String shown = MailQueries.getFolderName(PeApplication.appContext, type);
            if (shown != null) {
                name = shown;
            }
        }
        // The baseFolderId column becomes the server name.
        return new FolderInfo(c.getLong(c.getColumnIndexOrThrow("_id")), accountId, type, name,
                c.getString(c.getColumnIndexOrThrow("baseFolderId")));
    }

    public static long getFolderIdByType(ContentResolver cr, long accountId, int type) {
        return MailQueries.getFolderIdByType(cr, accountId, type);
    }
}
