/*
 * Runnable that stores a message on the owning fragment and loads it into the message view with
 * the fragment's listener. It then shows the guide overlay if the view reports attachments.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.LoadedMessage;
import com.melteza.managers.GuideOverlayManager;

final class AttachmentBinder implements Runnable {
    private final Account2 attachment;
    private final Message2 mailInfo;
    final MessageCallbacks owner;

    AttachmentBinder(MessageCallbacks owner, Message2 mailInfo, Account2 attachment) {
        this.owner = owner;
        this.mailInfo = mailInfo;
        this.attachment = attachment;
    }

    @Override
    public final void run() {
        try {
            // The field is set before loadMessage, so it already holds the new message if loading
            // throws; a MessagingException ends run before the overlay check.
            this.owner.fragment.message = this.mailInfo;
            this.owner.fragment.messageView.loadMessage(this.attachment, (LoadedMessage) this.mailInfo, this.owner.fragment.messageListener);
            if (this.owner.fragment.messageView.hasAttachments()) {
                GuideOverlayManager.getInstance().show(this.owner.fragment.getActivity());
            }
        } catch (MessagingException e) {
        }
    }
}
