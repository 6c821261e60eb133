package unnamed;

import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.PeComposerActivity;

/** Starts the composer and the mail list from the reader. */
public class ActivityLauncher {
    /** Compose from a message: action 1 forward, 2 reply (to all with replyAll), 3 draft, 4 edit again. */
    public static void startCompose(Context context, long accountId, long messageId, int action, boolean replyAll) {
        Intent intent = new Intent(context, PeComposerActivity.class);
        intent.putExtra("account_id", accountId);
        intent.putExtra("message_id", messageId);
        intent.putExtra("sub_action", action);
        intent.putExtra("reply_all", replyAll);
        context.startActivity(intent);
    }

    /** A new message from the account. */
    public static void startNewMail(Context context, long accountId) {
        Intent intent = new Intent(context, PeComposerActivity.class);
        intent.putExtra("account_id", accountId);
        context.startActivity(intent);
    }

    /** A new message to the addresses (comma separated; may be empty). */
    public static void startNewMailTo(Context context, String addresses) {
        Intent intent = new Intent(context, PeComposerActivity.class);
        if (addresses != null && addresses.length() > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, addresses.split(","));
        }
        context.startActivity(intent);
    }

    /** The mail list of a folder. */
    public static void startMessageList(Context context, long accountId, long folderId, int folderType,
            boolean unused, boolean clearTop) {
        Intent intent = MailNavigator.mailListIntent(context, accountId, folderId, folderType);
        context.startActivity(intent);
    }
}
