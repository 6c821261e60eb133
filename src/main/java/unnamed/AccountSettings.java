package unnamed;

import android.content.ContentResolver;

/** Settings about the client as a whole. */
public class AccountSettings {
    /** The operator's server said its newer mail features are made for this client version. */
    public static boolean isClientAdapted(ContentResolver cr, long accountId) {
        return AccountFlags.getBool(cr, accountId, "clientAdapted", false);
    }
}
