package unnamed;

import android.app.Activity;
import android.content.Context;

/** Whether an attachment may be fetched now. */
public class DownloadChecker {
    /** There is a network; else the user is told. */
    public static boolean canDownload(Context context) {
        return ConnectionUtil.checkNetwork(context);
    }

    /** There is a network and the account is usable. */
    public static boolean canDownloadForAccount(Activity activity, long accountId) {
        return canDownload(activity) && AccountGuard.checkAccountUsable(accountId, activity);
    }
}
