package unnamed;

import android.app.Activity;
import android.widget.Toast;

import cn.cj.pe.R;

import java.io.File;

/**
 * What a tap on an attachment does: open its file, or fetch it (the listener is told the
 * download's end).
 */
public class AttachmentTransfer {
    private final Activity activity;
    private final Attachment attachment;
    private final DownloadManager.Listener listener;

    public AttachmentTransfer(Activity activity, Attachment attachment, DownloadManager.Listener listener) {
        this.activity = activity;
        this.attachment = attachment;
        this.listener = listener;
    }

    private boolean isHere() {
        return attachment.path != null && new File(attachment.path).exists();
    }

    /** Opens the file with an app for its type. */
    public void open() {
        if (!isHere()) {
            Toast.makeText(activity, R.string.pe_attachment_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        AttachmentFiles.open(activity, PartUris.partUri(attachment.accountId, attachment.messageId, attachment.id),
                attachment.mimeType);
    }

    /** Fetches the file (when it is here already, it is marked done at once). */
    public void start() {
        if (isHere()) {
            attachment.state = Attachment.STATE_DONE;
            if (listener != null) {
                listener.onResult(-1, true, null);
            }
            return;
        }
        attachment.state = Attachment.STATE_WAITING;
        AttachmentStore.getInstance(activity).put(attachment);
        attachment.taskId = DownloadManager.getInstance(activity).downloadAttachment(new DownloadManager.Listener() {
            public void onResult(int taskId, boolean success, String message) {
                attachment.taskId = -1;
                attachment.state = success ? Attachment.STATE_DONE : Attachment.STATE_NONE;
                if (success) {
                    attachment.path = AttachmentFiles.pathOf(activity.getContentResolver(), attachment.id);
                }
                AttachmentStore.getInstance(activity).remove(attachment.id);
                if (listener != null) {
                    listener.onResult(taskId, success, message);
                }
            }
        }, attachment.accountId, attachment.id);
        attachment.state = Attachment.STATE_DOWNLOADING;
    }

    /** Opens the file when it is here, else fetches it. */
    public void execute() {
        if (attachment.state == Attachment.STATE_DONE && isHere()) {
            open();
        } else {
            start();
        }
    }

    /** Fetches the file when it is missing, without opening it. */
    public void executeSilently() {
        if (!isHere()) {
            start();
        }
    }
}
