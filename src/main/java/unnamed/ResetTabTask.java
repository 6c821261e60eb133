/*
 * Makes the attachment manager's tabs touchable again, but only while its popup window is not
 * showing.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** The tabs take touches again after the bars changed. */
public class ResetTabTask implements Runnable {
    private final PeAttachmentManagerActivity activity;

    public ResetTabTask(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // While the popup is still shown the tabs stay untouchable, and nothing here posts this
        // task again.
        if (!PeAttachmentManagerActivity.getPopupWindow(activity).isShowing()) {
            PeAttachmentManagerActivity.getTabHostOf(activity).setTouchable(true);
        }
    }
}
