/*
 * Refreshes the attachment preview screen when a download job reports its result, whether it
 * succeeded or failed.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentPrelookActivity;

/** The attachment's download ended: the preview screen shows its state. */
public class DownloadCallback implements DownloadManager.Listener {
    private final PeAttachmentPrelookActivity activity;

    public DownloadCallback(PeAttachmentPrelookActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        // The screen is left alone if it is closing or getAttachment returns null; taskId, success
        // and message are not read.
        if (!activity.isFinishing() && PeAttachmentPrelookActivity.getAttachment(activity) != null) {
            PeAttachmentPrelookActivity.refreshViews(activity);
        }
    }
}
