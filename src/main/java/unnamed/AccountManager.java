/*
 * A lazily created process-wide singleton; the context is unused, and isSending only checks that
 * DisplayUtil's sending message id is not -1.
 */
package unnamed;

import android.content.Context;

/** Whether mail is being sent right now. */
public class AccountManager {
    private static AccountManager instance;

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isSending() {
        return DisplayUtil.getSendingMessageId() != -1L;
    }
}
