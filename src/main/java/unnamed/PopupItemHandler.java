/*
 * Switches the draft's sender account when another account is picked in the composer's sender
 * popup.
 */
package unnamed;

import cn.cj.pe.activity.PeComposerActivity;

/** The account picked in the composer's sender list: the message goes out from it. */
public class PopupItemHandler implements PopupItemListener {
    private final PeComposerActivity activity;

    public PopupItemHandler(PeComposerActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(int accountId) {
        MessageDraft draft = PeComposerActivity.getDraft(activity);
        // With no draft, or when the same account is picked again, nothing changes and the message
        // is not marked modified.
        if (draft == null || draft.accountId == accountId) {
            return;
        }
        PeComposerActivity.setAccountId(activity, accountId);
        draft.accountId = accountId;
        draft.from = AccountUtils.getAccountAddress(accountId);
        PeComposerActivity.refreshActionLabelFor(activity);
        // Marked modified last, after the screen, the draft and the label all reflect the new
        // account.
        PeComposerActivity.setModified(activity, true);
    }
}
