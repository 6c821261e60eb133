/*
 * Starts a folder sync for the folder list's account when the network check passes. When the sync
 * reports back, successful or not, it asks the list to refresh and sends the result to the
 * notification manager.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeFolderListActivity;

/** Fetches the account's folders from its server; the list shows them when they come. */
public class RefreshClickListener implements View.OnClickListener {
    private final PeFolderListActivity activity;

    public RefreshClickListener(PeFolderListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // With no network nothing is started.
        if (!ConnectionUtil.checkNetwork(activity)) {
            return;
        }
        DownloadManager.getInstance(activity).syncFolders(new DownloadManager.Listener() {
            public void onResult(int taskId, boolean success, String message) {
                // The list refreshes whatever the outcome, and the success flag only goes to the
                // notification.
                PeFolderListActivity.requestRefreshOf(activity);
                NotificationManager.getInstance(activity).notifyResult(success);
            }
        }, PeFolderListActivity.getAccountId(activity), true);
    }
}
