package unnamed;

import android.app.Activity;
import android.widget.Toast;

import cn.cj.pe.R;

import java.io.File;

/** Opens an attachment of the reader, fetching its file first when it is not here. */
public class AttachmentDownloader {
    private final Activity activity;
    private final AttachmentInfo attachment;
    private final AttachmentProgressListener listener;

    public AttachmentDownloader(Activity activity, AttachmentInfo attachment, AttachmentProgressListener listener) {
        this.activity = activity;
        this.attachment = attachment;
        this.listener = listener;
    }

    private boolean isHere() {
        return attachment.path != null && new File(attachment.path).exists();
    }

    /** Opens the file; when it is missing it is fetched (open it again when done). */
    public void download() {
        if (isHere()) {
            attachment.state = AttachmentInfo.STATE_DONE;
            AttachmentFiles.open(activity, attachment.getUri(), attachment.mimeType);
            return;
        }
        if (attachment.state == AttachmentInfo.STATE_DOWNLOADING) {
            return;
        }
        Toast.makeText(activity, R.string.pe_attachment_downloading, Toast.LENGTH_SHORT).show();
        downloadQuietly();
    }

    /** Fetches the file when it is missing, without saying so. */
    public void downloadQuietly() {
        if (isHere() || attachment.state == AttachmentInfo.STATE_DOWNLOADING) {
            return;
        }
        MailService service = MailService.getInstance(activity);
        if (listener != null) {
            service.addListener(attachment.key, listener);
        }
        service.download(attachment);
    }
}
