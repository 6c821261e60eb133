package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/** The row of one account in the pe provider. */
public class AccountUri {
    public static Uri forAccount(long accountId) {
        return AccountUtils.accountUri(accountId);
    }

    public static int update(ContentResolver cr, Uri uri, ContentValues values) {
        return cr.update(uri, values, null, null);
    }
}
