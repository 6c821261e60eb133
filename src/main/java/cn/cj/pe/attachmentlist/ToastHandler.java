/*
 * Handler owned by MessageViewFragment that posts UI work as runnables. The three show methods
 * resolve a string from the owner's context and post a ToastRunnable, while updateProgress posts a
 * ProgressUpdater.
 */
package cn.cj.pe.attachmentlist;

import android.os.Handler;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MailItem;

final class ToastHandler extends Handler {
    final MessageViewFragment owner;

    ToastHandler(MessageViewFragment owner) {
        this.owner = owner;
    }

    /**
     * toastType is passed to ToastUtil as the duration. Network errors use LENGTH_LONG, other
     * toasts LENGTH_SHORT.
     */
    private void showToast(String text, int toastType) {
        post(new ToastRunnable(this, text, toastType));
    }

    public final void showNetworkError() {
        // Each show method needs the owner's context to fetch its string; when the context is
        // null, nothing is posted and no toast appears.
        if (this.owner.context != null) {
            showToast(this.owner.context.getString(R.string.status_network_error), Toast.LENGTH_LONG);
        }
    }

    public final void showFetchingToast() {
        if (this.owner.context != null) {
            showToast(this.owner.context.getString(R.string.message_view_fetching_attachment_toast), Toast.LENGTH_SHORT);
        }
    }

    public final void showMessageNotExist() {
        if (this.owner.context != null) {
            showToast(this.owner.context.getString(R.string.message_view_not_exit), Toast.LENGTH_SHORT);
        }
    }

    public final void updateProgress(Account2 attachment, Message2 mailInfo, MailItem attachmentItem, int totalRead, int fileSize, int percent) {
        // totalRead, fileSize and percent are posted as current, max and progress; only progress
        // reaches the message view.
        post(new ProgressUpdater(this, attachment, mailInfo, attachmentItem, totalRead, fileSize, percent));
    }
}
