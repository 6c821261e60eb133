package unnamed;

import android.content.ContentResolver;

/** Settings about the client as a whole. */
public class AccountSettings {
    /**
     * The operator's server said which client versions its newer mail features are made for;
     * set while checking for updates.
     */
    public static boolean isClientAdapted(ContentResolver cr, long accountId) {
        return Boolean.parseBoolean(AccountFlags.getSetting(cr, accountId, "clientAdapted", "false"));
    }

    public static void setClientAdapted(ContentResolver cr, long accountId, boolean adapted) {
        AccountFlags.putSetting(cr, accountId, "clientAdapted", String.valueOf(adapted));
    }
}
