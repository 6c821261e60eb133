/*
 * Runnable that clears the attachment manager's pending flag through setPendingFlag, marking the
 * scroll to the top as done.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** The scroll to the top is done. */
public class ScrollToTopTask2 implements Runnable {
    private final PeAttachmentManagerActivity activity;

    public ScrollToTopTask2(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        PeAttachmentManagerActivity.setPendingFlag(activity, false);
    }
}
