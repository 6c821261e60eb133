/*
 * Turns the enterprise sync result into message 1 (success) or 2 (failure) on the activity's
 * SyncHandler.
 */
package unnamed;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** The enterprise account's sync ended: its handler is told. */
public class AccountSyncListener implements DownloadManager.Listener {
    private final PeEnterpriseAccountSettingsActivity activity;

    public AccountSyncListener(PeEnterpriseAccountSettingsActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        SyncHandler handler = PeEnterpriseAccountSettingsActivity.getHandler(activity);
        // A result is dropped unless its taskId matches the activity's current sync task id; with
        // no handler, nothing is sent.
        if (handler != null && taskId == PeEnterpriseAccountSettingsActivity.getSyncTaskId(activity)) {
            handler.sendEmptyMessage(success ? 1 : 2);
        }
    }
}
