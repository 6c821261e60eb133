/*
 * Re-enables the message view's attachment controls and then hands the loaded part to the view. It
 * runs only for a result that matched the shown message.
 */
package cn.cj.pe.activity;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;

final class ShowAttachmentsRunnable implements Runnable {

	final MessageViewListener listener;
	private final Account2 folder;
	private final Message2 message;
	private final MailItem detail;

	ShowAttachmentsRunnable(MessageViewListener listener,
			Account2 account, Message2 message, MailItem part) {
		this.listener = listener;
		this.folder = account;
		this.message = message;
		this.detail = part;
	}

	@Override
	public final void run() {
		this.listener.activity.messageView.setAttachmentsEnabled(true);
		this.listener.activity.messageView.onAttachmentLoaded(this.detail);
	}
}
