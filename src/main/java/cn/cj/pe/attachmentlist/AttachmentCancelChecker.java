/*
 * Runnable that re-enables attachments in the message view and clears their state, then shows the
 * network error toast if the attachment's download task is in state Cancle.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.DownloadState;
import cn.cj.pe.attachment.DownloadTask2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.f.store.AttachmentPart;

final class AttachmentCancelChecker implements Runnable {
    private final Account2 attachment;
    private final Message2 mailInfo;
    private final MailItem attachmentItem;
    final MessageCallbacks owner;

    AttachmentCancelChecker(MessageCallbacks owner, Account2 attachment, Message2 mailInfo, MailItem attachmentItem) {
        this.owner = owner;
        this.attachment = attachment;
        this.mailInfo = mailInfo;
        this.attachmentItem = attachmentItem;
    }

    @Override
    public final void run() {
        this.owner.fragment.messageView.setAttachmentsEnabled(true);
        this.owner.fragment.messageView.clearAttachmentState();
        // The task is found by account key and part id, so attachmentItem must be an
        // AttachmentPart or the cast throws ClassCastException; when no task is found, no toast is
        // shown.
        DownloadTask2 downloadTask = AttachmentService.instance.findTask(this.attachment.getAccountKey(), ((AttachmentPart) this.attachmentItem).getId());
        if (downloadTask != null && downloadTask.getState() == DownloadState.Cancle) {
            this.owner.fragment.uiHandler.showNetworkError();
        }
    }
}
