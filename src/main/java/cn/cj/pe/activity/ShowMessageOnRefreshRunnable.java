/*
 * Refreshes the shown message after a seen event. It stores the message as the activity's current
 * message and binds it, as a LoadedMessage, to the view along with the load listener.
 */
package cn.cj.pe.activity;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.LoadedMessage;

final class ShowMessageOnRefreshRunnable implements Runnable {

	final MessageViewListener listener;
	private final Message2 message;
	private final Account2 folder;

	ShowMessageOnRefreshRunnable(
			MessageViewListener listener,
			Message2 message, Account2 account) {
		this.listener = listener;
		this.message = message;
		this.folder = account;
	}

	@Override
	public final void run() {
		// The activity's message is replaced before setMessage, so it changes even if setMessage
		// throws.
		try {
			this.listener.activity.message = this.message;
			this.listener.activity.messageView.setMessage(this.folder,
					(LoadedMessage) this.message,
					this.listener.activity.messageLoadListener);
		} catch (MessagingException e) {
		}
	}
}
