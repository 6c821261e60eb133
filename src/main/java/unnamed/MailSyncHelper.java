package unnamed;

import android.content.Context;

/** Push of new mail, and handing the read, star and delete changes made here to the servers, when there is a network. */
public class MailSyncHelper {
    /** Stops (true) or restarts the new-mail checks of every account. */
    public static void pausePush(boolean unused) {
        for (Long accountId : AccountUtils.getAccountIds()) {
            RecvScheduler.cancel(accountId);
        }
    }

    public static void resumePush(boolean unused) {
        ServiceManager.getInstance().init(cn.cj.pe.PeApplication.appContext);
    }

    public static void sync(Context context, long accountId) {
        if (ConnectionUtil.isNetworkAvailable(context)) {
            DownloadManager.getInstance(context).start(null);
        }
    }
}
