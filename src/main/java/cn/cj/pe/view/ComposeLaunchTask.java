package cn.cj.pe.view;

import cn.cj.recipient.Account;
import cn.cj.pe.activity.MessageCompose;
import cn.cj.pe.mail.Message;

final class ComposeLaunchTask implements Runnable {

	private final Account mail;
	private final Message summary;

	ComposeLaunchTask(ComposeLogCallback composelogcallback, Account account, Message message) {
		owner = composelogcallback;
		mail = account;
		summary = message;
	}

	/**
	 * Any exception from the compose launch is printed and swallowed, so it never reaches the
	 * handler that posted it.
	 */
	@Override
	public final void run() {
		try {
			MessageCompose.launch(owner.outer.owner.context, summary, owner.outer.attachment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final ComposeLogCallback owner;
}
