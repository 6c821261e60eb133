/*
 * Thin static wrappers that hand an account id or row URI to AccountUris, to build the account's
 * content URI or update its row.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/** An account's row of the pe provider. */
public class AccountContent {
    public static Uri getUri(long accountId) {
        return AccountUris.contentUri(accountId);
    }

    public static int update(ContentResolver cr, Uri uri, ContentValues values) {
        return AccountUris.update(cr, uri, values);
    }
}
