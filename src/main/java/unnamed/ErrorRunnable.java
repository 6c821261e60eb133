/*
 * Runs after a failed sync. It ends the list's refresh and clears its refreshing flag, then shows
 * the result's message, or the receive-failed text when the message is null.
 */
package unnamed;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

/** A failed sync: the refresh ends and the error is told. */
public class ErrorRunnable implements Runnable {
    private final PeMailListActivity activity;
    private final SyncResult result;

    public ErrorRunnable(PeMailListActivity activity, SyncResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void run() {
        PeMailListActivity.completeRefresh(activity);
        PeMailListActivity.setRefreshing(activity, false);
        ConnectionUtil.showToast(activity, result.message != null ? result.message
                : activity.getString(R.string.pe_receive_failed));
    }
}
