/*
 * Refreshes the attachment manager's tab adapters, unless the activity is finishing, whose views
 * should be left alone.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** After leaving the picking, the tabs show again. */
public class RefreshTask implements Runnable {
    private final PeAttachmentManagerActivity activity;

    public RefreshTask(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.isFinishing()) {
            activity.refreshTabAdapters();
        }
    }
}
