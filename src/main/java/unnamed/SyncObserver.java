/*
 * Forwards a finished task to the base account settings screen's SyncHandler, as message 1 on
 * success or 2 on failure.
 */
package unnamed;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** The account settings' sync ended: its handler is told. */
public class SyncObserver implements DownloadManager.Listener {
    private final PeBaseAccountSettingsActivity activity;

    public SyncObserver(PeBaseAccountSettingsActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        SyncHandler handler = PeBaseAccountSettingsActivity.getSyncHandler(activity);
        // Only the task whose id matches the screen's current sync id is forwarded; other tasks,
        // and results that arrive when no handler is set, are ignored.
        if (handler != null && taskId == PeBaseAccountSettingsActivity.getSyncId(activity)) {
            handler.sendEmptyMessage(success ? 1 : 2);
        }
    }
}
