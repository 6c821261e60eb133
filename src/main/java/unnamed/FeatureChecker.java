package unnamed;

import android.content.Context;

/**
 * Whether the account's mailbox can forward or edit a message again from this client. The
 * operator's and bound mailboxes may need their service upgraded first; the setting
 * "mailboxUpgradeNeeded" says so.
 */
public class FeatureChecker {
    public static boolean isSupported(Context context, long accountId, long messageId) {
        if (!AccountUtils.isOperatorAccount(accountId) && !AccountUtils.isPartnerAccount(accountId)) {
            return true;
        }
        return !AccountFlags.getBool(context.getContentResolver(), accountId, "mailboxUpgradeNeeded", false);
    }
}
