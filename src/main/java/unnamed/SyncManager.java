package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Syncs the folders of the default account before the app shows mail, and reports to its
 * callback on the main thread. The static listener hears of account updates.
 */
public class SyncManager {
    private static UpdateListener listener;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SyncCallback callback;

    public SyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setListener(UpdateListener updateListener) {
        listener = updateListener;
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }

    /** Runs on the caller's (background) thread. */
    public boolean syncNow() {
        ContentResolver cr = context.getContentResolver();
        long accountId = AccountUtils.getDefaultAccountId(cr);
        boolean ok = accountId == -1L || DownloadManager.getInstance(context).syncFoldersNow(accountId);
        final boolean result = ok;
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSyncFinished(result);
                }
            }
        });
        return ok;
    }

    public void release() {
        callback = null;
        handler.removeCallbacksAndMessages(null);
    }
}
