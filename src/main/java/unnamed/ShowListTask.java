/*
 * A Runnable for the attachment manager. It optionally scrolls the current tab's list back to its
 * first row, then clears the activity's pending flag.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** The current tab's list comes to its top. */
public class ShowListTask implements Runnable {
    private final PeAttachmentManagerActivity activity;
    private final boolean toTop;

    public ShowListTask(PeAttachmentManagerActivity activity, boolean toTop) {
        this.activity = activity;
        this.toTop = toTop;
    }

    public void run() {
        // When there is no list yet, or toTop is false, nothing scrolls.
        if (activity.currentListView != null && toTop) {
            activity.currentListView.setSelection(0);
        }
        // The flag is cleared on every run, whether or not the list moved.
        PeAttachmentManagerActivity.setPendingFlag(activity, false);
    }
}
