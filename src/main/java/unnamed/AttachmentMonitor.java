package unnamed;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** A download of the attachment manager ended: the tabs are sorted again. */
public class AttachmentMonitor implements DownloadManager.Listener {
    private final PeAttachmentManagerActivity activity;

    public AttachmentMonitor(PeAttachmentManagerActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        if (!activity.isFinishing()) {
            activity.attachmentManager.refresh();
        }
    }
}
