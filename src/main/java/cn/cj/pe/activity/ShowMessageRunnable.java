/*
 * Shows a changed message in the view. It sets the progress animation from the download state,
 * binds the message and its headers, refreshes the activity's icons, and attaches a
 * FlagClickListener for the flag, read and task views.
 */
package cn.cj.pe.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.view.SingleMessageView;

final class ShowMessageRunnable implements Runnable {

	final MessageViewListener listener;
	private final Message2 message;
	private final Account2 folder;

	ShowMessageRunnable(MessageViewListener listener,
			Message2 message, Account2 account) {
		this.listener = listener;
		this.message = message;
		this.folder = account;
	}

	@Override
	public final void run() {
		// A full or partial download counts as loaded: the progress icon is hidden and its
		// animation stopped, otherwise it is shown and started. The isRunning checks avoid
		// restarting a running animation or stopping one that is already stopped. The icon's
		// background must be an AnimationDrawable, or the cast fails.
		if ((this.message.isSet(MessageFlag.X_DOWNLOADED_FULL))
				|| (this.message.isSet(MessageFlag.X_DOWNLOADED_PARTIAL))) {
			this.listener.activity.progressIcon.setVisibility(View.GONE);
			AnimationDrawable animation = (AnimationDrawable) this.listener.activity.progressIcon .getBackground();
			if (animation.isRunning()) {
				animation.stop();
			}
		} else {
			this.listener.activity.progressIcon.setVisibility(View.VISIBLE);
			AnimationDrawable animation = (AnimationDrawable) this.listener.activity.progressIcon .getBackground();
			if (!animation.isRunning()) {
				animation.start();
			}
		}
		this.listener.activity.messageView.bindMessage(
				this.message, this.folder);

		SingleMessageView messageView = this.listener.activity.messageView;
		Message2 message = this.message;
		Account2 account = this.folder;
		messageView.setHeaders(message);
		// Icons are read from activity.message, which MessageViewListener set to this same message
		// before posting.
		this.listener.activity
				.updateIcons(this.listener.activity.message);
		String str = this.message.getSubject();

		if ((str == null) || (str.equals(""))) {
			this.listener.activity.context
					.getString(R.string.general_no_subject);
		} else {
			this.message.getSubject();
		}
		this.listener.activity.messageView.setOnFlagListener(new FlagClickListener(this));
	}
}
