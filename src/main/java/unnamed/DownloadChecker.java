package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.cj.pe.R;

/** Whether an attachment may be fetched now. */
public class DownloadChecker {
    /** There is a network; else the user is told. */
    public static boolean canDownload(Context context) {
        if (!ConnectionUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.pe_network_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** There is a network and the account is usable. */
    public static boolean canDownloadForAccount(Activity activity, long accountId) {
        return canDownload(activity) && AccountGuard.checkAccountUsable(accountId, activity);
    }
}
