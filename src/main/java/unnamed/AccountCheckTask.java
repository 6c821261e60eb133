/*
 * Passes the download manager's result for the incoming-server check straight to
 * AccountCheckCallback; taskId is ignored, so every result it receives counts as the check's.
 */
package unnamed;

import cn.cj.pe.activity.PeRecvCheckActivity;

/** The incoming-server check of the receive settings screen. */
public class AccountCheckTask implements DownloadManager.Listener {
    private final AccountCheckCallback callback;

    public AccountCheckTask(PeRecvCheckActivity activity, AccountCheckCallback callback) {
        this.callback = callback;
    }

    public void onResult(int taskId, boolean success, String message) {
        callback.onChecked(success, message);
    }
}
