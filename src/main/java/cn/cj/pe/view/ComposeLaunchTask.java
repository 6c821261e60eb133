/*
 * Runnable that ComposeLogCallback posts after a message is skipped. It forwards that message with
 * the opener's attachment through MessageCompose, reaching the context and attachment through the
 * callback's outer AttachmentOpener.
 */
package cn.cj.pe.view;

import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.mail.Message2;

final class ComposeLaunchTask implements Runnable {

	private final Account2 mail;
	private final Message2 summary;

	ComposeLaunchTask(ComposeLogCallback composelogcallback, Account2 account, Message2 message) {
		owner = composelogcallback;
		mail = account;
		summary = message;
	}

	@Override
	public final void run() {
		try {
			MessageCompose.forwardAttachment(owner.outer.owner.context, summary, owner.outer.attachment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final ComposeLogCallback owner;
}
