/*
 * Updates the download progress of one attachment part in the message view.
 */
package cn.cj.pe.activity;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.view.SingleMessageView;

final class ShowProgressRunnable implements Runnable {

	final MessageViewHandler handler;
	private final Account2 folder;
	private final Message2 message;
	private final MailItem detail;
	private final int position;
	private final int total;
	private final int progress;

	ShowProgressRunnable(MessageViewHandler handler,
			Account2 folder, Message2 message, MailItem detail, int option,
			int position, int total) {
		this.handler = handler;
		this.folder = folder;
		this.message = message;
		this.detail = detail;
		// Arguments are stored by position. From MessageViewHandler.showProgress, current lands in
		// position, max in total and percent in progress, and only progress reaches
		// updateAttachmentProgress. For example, a call with 3, 10, 30 shows 30.
		this.position = option;
		this.total = position;
		this.progress = total;
	}

	@Override
	public final void run() {
		SingleMessageView messageView = this.handler.activity.messageView;
		Account2 account = this.folder;
		Message2 message = this.message;
		MailItem part = this.detail;
		int i = this.position;
		int j = this.total;
		messageView.updateAttachmentProgress(part,
				this.progress);
	}
}
