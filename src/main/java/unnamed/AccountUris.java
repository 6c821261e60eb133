/*
 * Gives the accounts table's content Uri and one account's row Uri, both taken from AccountUtils,
 * and updates a row through a ContentResolver with no selection.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/** The accounts of the pe provider. */
public class AccountUris {
    public static Uri getContentUri() {
        return AccountUtils.ACCOUNTS_URI;
    }

    public static Uri contentUri(long accountId) {
        return AccountUtils.accountUri(accountId);
    }

    public static int update(ContentResolver cr, Uri uri, ContentValues values) {
        return cr.update(uri, values, null, null);
    }
}
