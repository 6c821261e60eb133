package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The folders the reader offers to move a message to. */
public class FolderQuery {
    public FolderQuery(Activity activity) {
    }

    /**
     * The account's folders that take moved mail: all but the message's own folder and the
     * drafts, sent, outbox and starred folders.
     */
    public List getTargetFolders(ContentResolver cr, long accountId, long folderId) {
        List<FolderInfo> folders = new ArrayList<FolderInfo>();
        Cursor c = FolderQueries.queryFolders(cr, accountId, "type NOT IN (2,3,4,17) AND _id<>" + folderId,
                "(CASE type WHEN 1 THEN 1 ELSE 2 END),_id");
        if (c != null) {
            while (c.moveToNext()) {
                folders.add(FolderDao.fromCursor(accountId, c));
            }
            c.close();
        }
        return folders;
    }
}
