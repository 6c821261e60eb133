/*
 * Handler through which the message view runs its UI feedback. Toasts are posted as
 * ShowToastRunnable and progress as ShowProgressRunnable, so the work runs on the thread of the
 * looper the handler was created on. Each toast method first reads the activity's context and does
 * nothing when it is null.
 */
package cn.cj.pe.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;

final class MessageViewHandler extends Handler {

	final MessageViewActivity activity;

	MessageViewHandler(MessageViewActivity activity) {
		this.activity = activity;
	}

	private void showToast(String text, int duration) {
		post(new ShowToastRunnable(this, text, duration));
	}

	public final void showNetworkError() {
		Context context = this.activity.context;
		if (context != null) {
			String str = context.getString(R.string.status_network_error);
			// A long toast is used here; the other toasts are short.
			showToast(str, Toast.LENGTH_LONG);
		}
	}

	/**
	 * The three counters are passed on in order; ShowProgressRunnable decides which one reaches
	 * the view.
	 */
	public final void showProgress(Account2 account, Message2 message, MailItem part, int current, int max, int percent)
	{
		post(new ShowProgressRunnable(this,account, message, part, current,max, percent));
	}

	/**
	 * The activity is finished right after the toast is posted, and only when a context exists.
	 */
	public final void showNotFound() {
		Context context = this.activity.context;
		if (context != null) {
			String str = context.getString(R.string.message_view_not_exit);
			showToast(str, Toast.LENGTH_SHORT);
			this.activity.finish();
		}
	}
	
	public final void showFetchingAttachment() {
		Context context = this.activity.context;
		if (context != null) {
			String str = context .getString(R.string.message_view_fetching_attachment_toast);
			showToast(str, Toast.LENGTH_SHORT);
		}
	}
}
