/*
 * Reports a failed message load. An IllegalArgumentException leads to showNotFound, which toasts
 * and finishes the activity; any other error shows the network error toast.
 */
package cn.cj.pe.activity;

import cn.cj.recipient.R;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.view.SingleMessageView;

final class ShowLoadErrorRunnable implements Runnable {

	final MessageViewListener listener;
	private final Throwable error;

	ShowLoadErrorRunnable(MessageViewListener listener,
			Throwable error) {
		this.listener = listener;
		this.error = error;
	}

	@Override
	public final void run()
	{
		if (this.error instanceof IllegalArgumentException)
			this.listener.activity.remoteListener.showNotFound();
		else
			this.listener.activity.remoteListener.showNetworkError();
		// The empty-message status text is shown when nothing is loaded yet or only a partial
		// download exists.
		if ((this.listener.activity.message == null)|| (this.listener.activity.message.isSet(MessageFlag.X_DOWNLOADED_PARTIAL)))
		{
			SingleMessageView messageView = this.listener.activity.messageView;
			String text = this.listener.activity.context.getString(R.string.webview_empty_message);
			SingleMessageView.showStatusText(text);
		}
	}
}
