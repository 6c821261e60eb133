package unnamed;

import android.content.Context;
import android.widget.Toast;

import cn.cj.pe.R;

/** An account can only be synced while it is neither paused nor cancelled; else the user is told. */
public class ContactGate {
    public static boolean check(Context context, long accountId) {
        if (!AccountUtils.isRegistered(context.getContentResolver(), accountId)) {
            Toast.makeText(context, R.string.pe_account_cancelled, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AccountUtils.isEnabled(context.getContentResolver(), accountId)) {
            Toast.makeText(context, R.string.pe_account_paused, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean check(long accountId, Context context) {
        return check(context, accountId);
    }

    public static boolean checkAccount(long accountId, Context context) {
        return check(context, accountId);
    }

    /** Mail can go out from the account. */
    public static boolean canSend(long accountId, Context context) {
        return check(context, accountId);
    }
}
