/*
 * Installs a message that finished loading. It stores the message as the activity's current
 * message, then passes it, cast to LoadedMessage, to the view along with the activity's load
 * listener.
 */
package cn.cj.pe.activity;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessagingException;
import cn.cj.pe.f.store.LoadedMessage;

final class ShowMessageOnLoadRunnable implements Runnable {

	final MessageViewListener listener;
	private final Message2 message;
	private final Account2 folder;

	ShowMessageOnLoadRunnable(
			MessageViewListener listener,
			Message2 message, Account2 account) {
		this.listener = listener;
		this.message = message;
		this.folder = account;
	}

	@Override
	public final void run() {
		try {
			this.listener.activity.message = this.message;
			// A MessagingException from setMessage is ignored, and activity.message is left
			// pointing at the new message.
			this.listener.activity.messageView.setMessage(
					this.folder, (LoadedMessage) this.message,
					this.listener.activity.messageLoadListener);
		} catch (MessagingException e) {
		}
	}
}
