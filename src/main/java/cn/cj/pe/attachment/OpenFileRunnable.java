package cn.cj.pe.attachment;

import cn.cj.recipient.Account2;
import cn.cj.pe.f.store.AttachmentPart;

/**
 * Opens a downloaded attachment of the detail screen with a viewer app, on the UI thread.
 */
final class OpenFileRunnable implements Runnable {
    final OpenClickListener listener;
    private final Account2 account;
    private final AttachmentPart part;
    private final String fileName;
    private final String filePath;

    OpenFileRunnable(OpenClickListener listener, Account2 account, AttachmentPart part, String fileName,
            String filePath) {
        this.listener = listener;
        this.account = account;
        this.part = part;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        if (AttachmentService.instance == null) {
            AttachmentService.startService(listener.activity);
            return;
        }
        // The stored file is named after the attachment; the viewer is chosen by its MIME type.
        AttachmentService.instance.openAttachment(account, part, fileName, part.getMimeType());
    }
}
