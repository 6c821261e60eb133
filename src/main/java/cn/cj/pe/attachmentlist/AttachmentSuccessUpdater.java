/*
 * Runnable that re-enables attachments in the message view and shows the given item there.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MailItem;

final class AttachmentSuccessUpdater implements Runnable {
    private final Account2 attachment;
    private final Message2 mailInfo;
    private final MailItem result;
    final MessageCallbacks owner;

    AttachmentSuccessUpdater(MessageCallbacks owner, Account2 attachment, Message2 mailInfo, MailItem result) {
        this.owner = owner;
        this.attachment = attachment;
        this.mailInfo = mailInfo;
        this.result = result;
    }

    @Override
    public final void run() {
        // This undoes AttachmentsToggler's setAttachmentsEnabled(false) before the item is shown.
        this.owner.fragment.messageView.setAttachmentsEnabled(true);
        this.owner.fragment.messageView.showMailItem(this.result);
    }
}
