/*
 * Reacts to the account popup. Picking an account retitles the fragment with its email, flips the
 * arrow and reloads attachments in the current query mode. Dismissing the popup only flips the
 * arrow back.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;
import cn.cj.pe.view.AccountPopupListener;

final class AccountChangeListener implements AccountPopupListener {
    final AttachmentListFragment fragment;

    AccountChangeListener(AttachmentListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onDismissed() {
        fragment.toggleArrow();
    }

    @Override
    public final void onItemSelected(Account2 account) {
        if (account != null) {
            fragment.account = account;
            fragment.titleView.setText(account.getEmail());
        } else {
            // A null account means all accounts, so the title falls back to the all-accounts
            // subtitle instead of an email.
            fragment.account = null;
            fragment.titleView.setText(fragment.getString( R.string.hyf_attachment_list_account_subtitle_all));
        }
        fragment.toggleArrow();
        fragment.loadAttachments(fragment.queryMode, true);
    }
}
