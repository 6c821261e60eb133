/*
 * Receives download events for the attachment shown in AttachmentDetailActivity and hands each one
 * to the UI thread as a small runnable. Progress updates the bar and size text. A result reloads
 * the attachment and switches the button to open. A flag result shows the fetching state, and a
 * text result does nothing.
 */
package cn.cj.pe.attachment;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.MailItem;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.sync.SyncListener;

final class DetailCallback extends SyncListener {
	
	final AttachmentDetailActivity activity;

	DetailCallback(AttachmentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMessageProgress(Account2 account, Message2 message, MailItem part, int current,
			int max, int percent) {
		// Only current and max are passed on; percent is dropped, and the runnable works the
		// display out from the two counts.
		activity.runOnUiThread(new UpdateProgressRunnable(this, current, max));
	}

	@Override
	public final void onMessageResult(Account2 account, Message2 message, MailItem part, Object customArg) {
		activity.runOnUiThread(new RefreshAttachmentRunnable(this));
	}

	@Override
	public final void onMessageResultText(Account2 account, Message2 message, MailItem part,
			Object customArg, String text) {
		activity.runOnUiThread(new NoopRunnable(this));
	}

	@Override
	public final void onMessageResultFlag(Account2 account, Message2 message, MailItem part,
			Object customArg, boolean flag) {
		activity.runOnUiThread(new ShowDownloadToastRunnable(this));
	}
}
