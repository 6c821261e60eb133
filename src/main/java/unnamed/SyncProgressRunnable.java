/*
 * Shows dialog 2 on the enterprise settings screen when the screen is not closing.
 */
package unnamed;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** The sync started: its wait dialog shows. */
public class SyncProgressRunnable implements Runnable {
    private final PeEnterpriseAccountSettingsActivity activity;

    public SyncProgressRunnable(PeEnterpriseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // A task id of -1 means no sync is pending, so a sync that has already ended shows no wait
        // dialog.
        if (!activity.isFinishing() && PeEnterpriseAccountSettingsActivity.getSyncTaskId(activity) != -1) {
            activity.showDialog(2);
        }
    }
}
