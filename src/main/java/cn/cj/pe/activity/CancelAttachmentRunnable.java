/*
 * Runs on the message view's handler when an attachment fetch reports a status text. It re-enables
 * the attachment controls and tells the view that the attachment was interrupted. It shows a
 * network error only when the matching download task is found in the Cancle state.
 */
package cn.cj.pe.activity;

import cn.cj.recipient.Account2;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.attachment.DownloadState;
import cn.cj.pe.attachment.DownloadTask2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.f.store.AttachmentPart;

final class CancelAttachmentRunnable implements Runnable {

	final MessageViewListener listener;
	private final Account2 folder;
	private final Message2 message;
	private final MailItem detail;

	CancelAttachmentRunnable(MessageViewListener listener,
			Account2 account, Message2 message, MailItem part) {
		this.listener = listener;
		this.folder = account;
		this.message = message;
		this.detail = part;
	}

	@Override
	public final void run() {
		this.listener.activity.messageView.setAttachmentsEnabled(true);
		
		this.listener.activity.messageView.onAttachmentInterrupted();
		
		// The task is looked up by account UUID and attachment id, so the part must be an
		// AttachmentPart or the cast fails.
		DownloadTask2 task = AttachmentService.instance.findTask(this.folder.getUuid(), ((AttachmentPart) this.detail).getAttachmentId());
		if ((task != null) && (task.getState() == DownloadState.Cancle))
		{
			this.listener.activity.remoteListener.showNetworkError();
			return;
		}
	}
}
