/*
 * Refreshes the attachment manager's tabs for the current tab when run, unless the activity is
 * finishing.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** Fills the tabs (once the screen is laid out). */
public class InitTabsTask implements Runnable {
    private final PeAttachmentManagerActivity activity;

    public InitTabsTask(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.isFinishing()) {
            // The global reloadPending flag is cleared before the refresh.
            AppConfig.reloadPending = false;
            PeAttachmentManagerActivity.refreshTabsFor(activity, PeAttachmentManagerActivity.getCurrentTab(activity));
        }
    }
}
