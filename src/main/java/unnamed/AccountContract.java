package unnamed;

import android.net.Uri;

/** The accounts of the pe provider. */
public class AccountContract {
    public static Uri getContentUri() {
        return AccountUtils.ACCOUNTS_URI;
    }
}
