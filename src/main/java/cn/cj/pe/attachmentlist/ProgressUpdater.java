/*
 * Runnable posted by ToastHandler.updateProgress that passes an attachment item and its progress
 * value to the message view's updateProgress.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.Message2;
import cn.cj.pe.mail.MailItem;

final class ProgressUpdater implements Runnable {
    private final Account2 attachment;
    private final Message2 mailInfo;
    private final MailItem result;
    private final int current;
    private final int max;
    private final int progress;
    final ToastHandler owner;

    ProgressUpdater(ToastHandler owner, Account2 attachment, Message2 mailInfo, MailItem result, int current, int max, int progress) {
        this.owner = owner;
        this.attachment = attachment;
        this.mailInfo = mailInfo;
        this.result = result;
        this.current = current;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // progress is the percent argument of ToastHandler.updateProgress; the byte counts arrive
        // as current and max.
        this.owner.owner.messageView.updateProgress(this.result, this.progress);
    }
}
