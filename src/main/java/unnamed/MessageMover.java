package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import cn.cj.pe.activity.PeMailListActivity;

/**
 * Takes a message out of the outbox. Mode 1 puts it back into the drafts of its account. A message
 * can only be edited while it is not being sent.
 */
public class MessageMover {
    private final PeMailListActivity activity;
    private final long messageId;
    private final CursorLoaderCallback callback;
    private int mode;

    public MessageMover(PeMailListActivity activity, long messageId, CursorLoaderCallback callback) {
        this.activity = activity;
        this.messageId = messageId;
        this.callback = callback;
    }

    public static boolean canEdit(Context context, long messageId) {
        return !(AccountManager.getInstance(context).isSending() && DisplayUtil.getSendingMessageId() == messageId);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void execute() {
        ContentResolver cr = activity.getContentResolver();
        long accountId = MailQueries.accountIdOfMessage(cr, messageId);
        long drafts = MailQueries.getFolderIdByType(cr, accountId, mode == 1 ? 2 : 4);
        boolean ok = drafts != -1L && canEdit(activity, messageId);
        if (ok) {
            MailProvider.moveToFolder(cr, MailUris.messageUri(accountId, messageId), drafts);
        }
        callback.onLoadFinished(messageId, ok);
    }
}
