/*
 * Builds content URIs for an account's folders and queries them through the ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/** The folders table through the pe provider. */
public class FolderQueries {
    public static Uri getAccountFoldersUri(long accountId) {
        return Uri.parse("content://pe/folders/" + accountId);
    }

    public static Uri getFolderUri(long accountId, long folderId) {
        return Uri.parse("content://pe/folders/" + accountId + "/" + folderId);
    }

    public static Cursor queryFolders(ContentResolver cr, long accountId, String selection, String sortOrder) {
        // A null projection returns every column; with no selection arguments, any values must
        // already be written into the selection text. The cursor may be null.
        return cr.query(getAccountFoldersUri(accountId), null, selection, null, sortOrder);
    }
}
