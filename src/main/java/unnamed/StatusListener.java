/*
 * Receives the end of an attachment preview task and passes it to the preview screen as a
 * SyncResult carrying the message. Success goes to the done path and failure to the cancelled
 * path.
 */
package unnamed;

import cn.cj.pe.activity.PeAttachmentPrelookActivity;

/** The attachment's preview was made (or not): the preview screen shows it. */
public class StatusListener implements DownloadManager.Listener {
    private final PeAttachmentPrelookActivity activity;

    public StatusListener(PeAttachmentPrelookActivity activity) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        Attachment attachment = PeAttachmentPrelookActivity.getAttachment(activity);
        // A screen that is closing or has no attachment gets nothing, so a late result never
        // reaches a dismissed screen.
        if (activity.isFinishing() || attachment == null) {
            return;
        }
        // Setting -1 clears the attachment's task id, so no preview task is recorded for it any
        // more.
        attachment.taskId = -1;
        SyncResult result = new SyncResult(success ? 0 : 1, 0, message);
        if (success) {
            PeAttachmentPrelookActivity.dispatchEventDone(activity, result, attachment);
        } else {
            PeAttachmentPrelookActivity.dispatchCancelled(activity, result, attachment);
        }
    }
}
