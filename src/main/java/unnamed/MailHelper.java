package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

/** Account work of the service's SMS. */
public class MailHelper {
    /**
     * Forgets the operator's accounts (type 0) with their mail, before the accounts the service
     * sent are stored; other accounts stay.
     */
    public static void resetAccounts(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(AccountUtils.ACCOUNTS_URI, new String[] { "_id" }, "accounttype=0", null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String id = c.getString(0);
                cr.delete(MailUris.messagesAllUri(), "account=?", new String[] { id });
                cr.delete(AccountFlags.SETTINGS_URI, "account=?", new String[] { id });
                cr.delete(AccountUtils.accountUri(c.getLong(0)), null, null);
            }
        } finally {
            c.close();
        }
    }

    /** Keeps the extra information the service sent with a registration. */
    public static void saveExtraInfo(Context context, String extra) {
        context.getSharedPreferences("pe_state", Context.MODE_PRIVATE).edit().putString("extraInfo", extra).apply();
    }
}
