/*
 * Runnable for a failed message load: it hides the progress view, shows a toast chosen by the
 * error type and, when needed, shows the empty-message text.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;

import cn.cj.recipient.R;
import cn.cj.pe.mail.MessageFlag;
import cn.cj.pe.view.SingleMessageView;

final class LoadErrorHandler implements Runnable {
    private final Throwable error;
    final MessageCallbacks owner;

    LoadErrorHandler(MessageCallbacks owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public final void run() {
        this.owner.fragment.progressView.setVisibility(View.GONE);
        // Only IllegalArgumentException gets the not-exist toast; any other Throwable, and a null
        // error, gets the network error toast.
        if (this.error instanceof IllegalArgumentException) {
            this.owner.fragment.uiHandler.showMessageNotExist();
        } else {
            this.owner.fragment.uiHandler.showNetworkError();
        }
        // The empty text is shown when no message is stored or the stored one has the
        // X_DOWNLOADED_PARTIAL flag.
        if (this.owner.fragment.message == null || this.owner.fragment.message.hasFlag(MessageFlag.X_DOWNLOADED_PARTIAL)) {
            SingleMessageView.showEmptyText(this.owner.fragment.context.getString(R.string.webview_empty_message));
        }
    }
}
