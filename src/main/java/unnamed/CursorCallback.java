/*
 * At the end of the older-mail download it passes the list a SyncResult of 1 and 3 on success or 0
 * and 2 on failure, with the message. It then ends the load-more state and reloads the list.
 */
package unnamed;

import cn.cj.pe.activity.PeMailListActivity;

/** The end of fetching older mail for the list. */
public class CursorCallback implements DownloadManager.Listener {
    private final PeMailListActivity activity;

    public CursorCallback(PeMailListActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        PeMailListActivity.onHistoryLoaded(activity, PeMailListActivity.getListView(activity),
                new SyncResult(success ? 1 : 0, success ? 3 : 2, message));
        PeMailListActivity.finishLoadMore(activity);
        PeMailListActivity.reloadList(activity);
    }
}
