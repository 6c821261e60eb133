/*
 * Handles messages on the main looper for the attachment manager page. Opening goes through an
 * AttachmentTransfer, deletion removes the file and resets the part's download status, and preview
 * hands the part id to the page.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/**
 * The attachment manager's main-thread messages (obj: the attachment): 256 open its file, 257
 * delete the downloaded file, 258 open its preview.
 */
public class MessageHandler extends Handler {
    private final PeAttachmentManagerActivity activity;

    public MessageHandler(PeAttachmentManagerActivity activity, Object unused) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the page began finishing, or that carry no Attachment, are
        // dropped.
        if (activity.isFinishing() || !(msg.obj instanceof Attachment)) {
            return;
        }
        Attachment a = (Attachment) msg.obj;
        switch (msg.what) {
        case 256:
            new AttachmentTransfer(activity, a, PeAttachmentManagerActivity.monitor).open();
            break;
        case 257:
            if (a.path != null) {
                FileHelper.delete(new java.io.File(a.path));
            }
            // The part row is marked not downloaded and the in-memory state is reset, then the
            // list redraws to show the change.
            ContentValues cv = new ContentValues();
            cv.put("download_status", 0);
            activity.getContentResolver().update(MailUris.partUri(a.id), cv, null, null);
            a.state = Attachment.STATE_NONE;
            activity.attachmentManager.refresh();
            break;
        case 258:
            activity.openPreview(a.id);
            break;
        default:
            break;
        }
    }
}
