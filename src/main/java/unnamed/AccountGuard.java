package unnamed;

import android.app.Activity;
import android.widget.Toast;

import cn.cj.pe.R;

/** Mail of a paused or cancelled account can't be sent or fetched. */
public class AccountGuard {
    public static boolean checkAccountUsable(long accountId, Activity activity) {
        if (AccountUtils.isEnabled(activity.getContentResolver(), accountId)) {
            return true;
        }
        Toast.makeText(activity, R.string.pe_account_unusable, Toast.LENGTH_SHORT).show();
        return false;
    }
}
