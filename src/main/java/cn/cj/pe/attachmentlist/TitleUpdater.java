/*
 * Runnable that sets the attachment list title from the selected account, or from all accounts or
 * the primary one when none is selected. It then optionally shows the fragment's loading dialog.
 */
package cn.cj.pe.attachmentlist;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import com.melteza.account.util.AccountSetup;
import com.melteza.managers.dialog.SizedDialog;

final class TitleUpdater implements Runnable {
    private final boolean showDialog;
    final AttachmentListFragment owner;

    TitleUpdater(AttachmentListFragment owner, boolean showDialog) {
        this.owner = owner;
        this.showDialog = showDialog;
    }

    @Override
    public final void run() {
        // A null account means no single account is selected: with more than one account set up,
        // the 'all' subtitle is shown; otherwise the primary account's display name is.
        if (this.owner.account == null) {
            AccountSetup.getInstance();
            if (AccountSetup.getAllAccounts(M9.context).length > 1) {
                this.owner.titleView.setText(this.owner.getString(R.string.hyf_attachment_list_account_subtitle_all));
            } else {
                AccountSetup.getInstance();
                this.owner.titleView.setText(AccountSetup.findPrimaryAccount(M9.context).getDisplayName());
            }
        } else {
            this.owner.titleView.setText(this.owner.account.getDisplayName());
        }
        if (this.showDialog) {
            try {
                // The dialog is created once and then reused; back and outside touches can't
                // cancel it, so it stays until hidden, for example by DialogHider.
                if (this.owner.dialog == null) {
                    this.owner.dialog = new SizedDialog(this.owner.getActivity());
                    this.owner.dialog.setCancelable(false);
                    this.owner.dialog.setCanceledOnTouchOutside(false);
                }
                // Any exception from creating or showing the dialog is dropped; the title has
                // already been set.
                this.owner.dialog.show();
            } catch (Exception e) {
            }
        }
    }
}
