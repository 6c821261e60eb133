package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The attachment rules of an account (table attachmentrule): for each file type, how its
 * attachments are shown when the "smart" download way is on (convertmode: the item of the type's
 * choices, 0 the file as it is).
 */
public class AttachmentUris {
    /** The file types that have a rule. */
    static final String[] TYPES = { "txt", "doc", "xls", "ppt", "pps", "html", "htm", "pdf", "rar", "zip", "jpg",
            "jpeg", "bmp", "gif", "png", "pcx", "tif", "tiff", "ico" };

    public static Uri contentUri(long accountId) {
        return Uri.parse("content://pe/attachmentrule/" + accountId);
    }

    /** Gives the account a rule (mode 0) for every type that has none. */
    public static void ensureDefaults(ContentResolver cr, long accountId) {
        Uri uri = contentUri(accountId);
        for (String type : TYPES) {
            Cursor c = cr.query(uri, new String[] { "_id" }, "name=?", new String[] { type }, null);
            boolean exists = c != null && c.getCount() > 0;
            if (c != null) {
                c.close();
            }
            if (!exists) {
                ContentValues cv = new ContentValues();
                cv.put("account", accountId);
                cv.put("name", type);
                cv.put("convertmode", 0);
                cr.insert(uri, cv);
            }
        }
    }
}
