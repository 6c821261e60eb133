package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

/** An account restored by the service's restore SMS. */
public class BackupDatabase {
    /** The account's row. */
    public static Cursor queryAccount(ContentResolver cr, long accountId) {
        return cr.query(AccountUtils.accountUri(accountId), null, null, null, null);
    }

    /** The account works again: its state is normal and its mail is received and announced. */
    public static void restore(ContentResolver cr, long accountId) {
        ContentValues cv = new ContentValues();
        cv.put("flags", AccountFlags.withState(AccountUtils.getFlags(cr, accountId), AccountFlags.STATE_NORMAL));
        cr.update(AccountUtils.accountUri(accountId), cv, null, null);
        AccountUtils.setSyncEnabled(cr, accountId, true);
        AccountUtils.setAlertEnabled(cr, accountId, true);
    }
}
