package cn.cj.pe.activity;

import android.content.Context;
import android.os.Handler;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;

/**
 * Posts toasts and attachment progress to this handler's looper for the message screen.
 */
final class MessageViewHandler extends Handler {

	final MessageViewActivity activity;

	MessageViewHandler(MessageViewActivity paramMessageViewActivity) {
		this.activity = paramMessageViewActivity;
	}

	private void showToast(String paramString, int paramInt) {
		post(new ShowToastRunnable(this, paramString, paramInt));
	}

	public final void showNetworkError() {
		Context localContext = this.activity.context;
		// Every toast here is skipped when the activity has no context.
		if (localContext != null) {
			String str = localContext.getString(R.string.status_network_error);
			// Duration 1 is used here; the other toasts pass 0.
			showToast(str, 1);
		}
	}

	public final void showProgress(Account2 paramAccount2, Message2 paramMessage2, MailItem paramPart, int paramInt1, int paramInt2, int paramInt3)
	{
		post(new ShowProgressRunnable(this,paramAccount2, paramMessage2, paramPart, paramInt1,paramInt2, paramInt3));
	}

	public final void showNotFound() {
		Context localContext = this.activity.context;
		if (localContext != null) {
			String str = localContext.getString(R.string.message_view_not_exit);
			showToast(str, 0);
			// Not-found also closes the screen, but only when a context exists.
			this.activity.finish();
		}
	}
	
	public final void showFetchingAttachment() {
		Context localContext = this.activity.context;
		if (localContext != null) {
			String str = localContext .getString(R.string.message_view_fetching_attachment_toast);
			showToast(str, 0);
		}
	}
}
