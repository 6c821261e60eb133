package cn.cj.pe.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.view.SingleMessageView;

/**
 * Redraws the message screen: progress spinner, body, headers, icons and the flag click handler.
 */
final class ShowMessageRunnable implements Runnable {

	final MessageViewListener listener;
	private final Message2 message;
	/**
	 * Despite its name, this field holds the account that was passed in.
	 */
	private final Account2 folder;

	ShowMessageRunnable(MessageViewListener paramMessageViewListener,
			Message2 paramMessage2, Account2 paramAccount2) {
		this.listener = paramMessageViewListener;
		this.message = paramMessage2;
		this.folder = paramAccount2;
	}

	@Override
	public final void run() {
		// A fully or partially downloaded message hides and stops the spinner; otherwise it is
		// shown and animated. The background must be an AnimationDrawable, or the cast fails.
		if ((this.message.isSet(MessageFlag.X_DOWNLOADED_FULL))
				|| (this.message.isSet(MessageFlag.X_DOWNLOADED_PARTIAL))) {
			this.listener.activity.progressIcon.setVisibility(View.GONE);
			AnimationDrawable localAnimationDrawable1 = (AnimationDrawable) this.listener.activity.progressIcon .getBackground();
			if (localAnimationDrawable1.isRunning()) {
				localAnimationDrawable1.stop();
			}
		} else {
			this.listener.activity.progressIcon.setVisibility(View.VISIBLE);
			AnimationDrawable localAnimationDrawable2 = (AnimationDrawable) this.listener.activity.progressIcon .getBackground();
			if (!localAnimationDrawable2.isRunning()) {
				localAnimationDrawable2.start();
			}
		}
		this.listener.activity.messageView.bindMessage(
				this.message, this.folder);

		SingleMessageView localSingleMessageView = this.listener.activity.messageView;
		Message2 localMessage2 = this.message;
		Account2 localAccount2 = this.folder;
		localSingleMessageView.setHeaders(localMessage2);
		// Icons use the activity's current message, which the listener set to this same message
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
		// A new listener is attached on every redraw, bound to this runnable.
		this.listener.activity.messageView.setOnFlagListener(new FlagClickListener(this));
	}
}
