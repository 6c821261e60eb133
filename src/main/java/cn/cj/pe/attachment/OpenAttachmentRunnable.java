/*
 * Forwards the detail screen's attachment through MessageCompose.forwardAttachment using the given
 * Message2 entry. Any exception is printed, and the screen is left as it is.
 */
package cn.cj.pe.attachment;

import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.mail.Message2;

final class OpenAttachmentRunnable implements Runnable {
	
	final AttachmentDetailCallback outer;

	private final Account2 message;
	private final Message2 entry;

	OpenAttachmentRunnable(AttachmentDetailCallback outer, Account2 message, Message2 entry) {
		this.outer = outer;
		this.message = message;
		this.entry = entry;
	}

	@Override
	public final void run() {
		try {
			AttachmentDetailActivity activity = outer.activity;
			Account2 message2 = this.message;
			Message2 entry2 = this.entry;
			// attachmentInfo is read from the activity when the runnable runs, not when it was
			// built.
			MessageCompose.forwardAttachment(activity, entry2, outer.activity.attachmentInfo);
		} catch (Exception mex) {
			mex.printStackTrace();
		}
	}
}
