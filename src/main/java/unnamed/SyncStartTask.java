/*
 * Shows dialog 2 on the base settings screen when a sync id is set and the screen is not closing.
 */
package unnamed;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** The sync started: its wait dialog shows. */
public class SyncStartTask implements Runnable {
    private final PeBaseAccountSettingsActivity activity;

    public SyncStartTask(PeBaseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // A sync id of -1 means no sync is pending, so a sync that has already ended shows no
        // dialog.
        if (!activity.isFinishing() && PeBaseAccountSettingsActivity.getSyncId(activity) != -1) {
            activity.showDialog(2);
        }
    }
}
