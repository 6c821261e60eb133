/*
 * Runnable that stores the given message on the owning fragment and loads it into the message view
 * with the fragment's listener, like AttachmentBinder but without the overlay step.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.LoadedMessage;

final class AttachmentSetter implements Runnable {
    private final Account2 attachment;
    private final Message2 mailInfo;
    final MessageCallbacks owner;

    AttachmentSetter(MessageCallbacks owner, Message2 mailInfo, Account2 attachment) {
        this.owner = owner;
        this.mailInfo = mailInfo;
        this.attachment = attachment;
    }

    @Override
    public final void run() {
        try {
            this.owner.fragment.message = this.mailInfo;
            // The cast needs mailInfo to be a LoadedMessage; a MessagingException is swallowed,
            // leaving the message field already set.
            this.owner.fragment.messageView.loadMessage(this.attachment, (LoadedMessage) this.mailInfo, this.owner.fragment.messageListener);
        } catch (MessagingException e) {
        }
    }
}
