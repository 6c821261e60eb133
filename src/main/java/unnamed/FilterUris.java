package unnamed;

import android.net.Uri;

/** The content uri of the mail filter rules. */
public class FilterUris {
    public static Uri getContentUri() {
        return Uri.parse("content://pe/filterrules");
    }
}
