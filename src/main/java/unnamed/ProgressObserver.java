/*
 * Forwards each download result to the attachment preview screen as a progress update, unless the
 * screen is finishing or has no attachment.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentPrelookActivity;

/** The progress of the attachment's download, shown by the preview screen. */
public class ProgressObserver implements DownloadManager.Listener {
    private final PeAttachmentPrelookActivity activity;

    public ProgressObserver(PeAttachmentPrelookActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        Attachment attachment = PeAttachmentPrelookActivity.getAttachment(activity);
        if (attachment != null && !activity.isFinishing()) {
            SyncResult result = new SyncResult(0, 0, message);
            // The code carries the attachment's own percent, not a value from the result; success
            // and taskId are not read.
            result.code = attachment.percent();
            PeAttachmentPrelookActivity.dispatchDownloadProgress(activity, result, attachment);
        }
    }
}
