/*
 * Runnable that shows a message in the fragment's message view. It sets the progress animation by
 * download flags, then fills the body and headers. It refreshes the fragment's icons and attaches
 * a FlagClickListener for the flag, read and task buttons.
 */
package cn.cj.pe.attachmentlist;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MessageFlag;

final class LoadingUpdater implements Runnable {
    private final Account2 attachment;
    private final Message2 mailInfo;
    final MessageCallbacks owner;

    LoadingUpdater(MessageCallbacks owner, Message2 mailInfo, Account2 attachment) {
        this.owner = owner;
        this.mailInfo = mailInfo;
        this.attachment = attachment;
    }

    @Override
    public final void run() {
        AnimationDrawable frameAnimation;
        // A full or a partial download both count as loaded.
        if (this.mailInfo.hasFlag(MessageFlag.X_DOWNLOADED_FULL) || this.mailInfo.hasFlag(MessageFlag.X_DOWNLOADED_PARTIAL)) {
            // The view is hidden before its animation stops; progressView's background must be an
            // AnimationDrawable, or the cast throws.
            this.owner.fragment.progressView.setVisibility(View.GONE);
            frameAnimation = (AnimationDrawable) this.owner.fragment.progressView.getBackground();
            if (frameAnimation.isRunning()) {
                frameAnimation.stop();
            }
        } else {
            // Without either flag, the progress view is shown and its animation is started only if
            // it is not already running, so a running animation is not restarted.
            this.owner.fragment.progressView.setVisibility(View.VISIBLE);
            frameAnimation = (AnimationDrawable) this.owner.fragment.progressView.getBackground();
            if (!frameAnimation.isRunning()) {
                frameAnimation.start();
            }
        }
        this.owner.fragment.messageView.showMessage(this.mailInfo, this.attachment);
        this.owner.fragment.messageView.setHeaders(this.mailInfo);
        // refreshIcons receives the fragment's stored message field, not mailInfo, so the icons
        // follow whichever message was last stored.
        this.owner.fragment.refreshIcons(this.owner.fragment.message);
        String subject = this.mailInfo.getSubject();
        if (subject != null && !subject.equals("")) {
            this.mailInfo.getSubject();
        } else {
            this.owner.fragment.context.getString(R.string.general_no_subject);
        }
        this.owner.fragment.messageView.setOnFlagListener(new FlagClickListener(this));
    }
}
