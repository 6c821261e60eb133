/*
 * Queues a "+S" flag action for the one message id the detail holds, then starts a mail service
 * refresh.
 */
package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** Hands the reading of a message ("+S") to its server. */
public class SyncSeenRunnable implements Runnable {
    private final PeReaderActivity activity;
    private final MessageDetail detail;

    public SyncSeenRunnable(PeReaderActivity activity, MessageDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    public void run() {
        MessageDao.queueFlagAction(activity.getContentResolver(), new long[] { MessageDetail.getMessageId(detail) },
                "+S", 1, false, -1L, -1);
        // With a null callback, no one is told when the refresh ends.
        MailService.getInstance(activity).refresh((SyncCallback) null);
    }
}
