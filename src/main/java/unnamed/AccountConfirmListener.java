/*
 * OK of the default account dialog: the ticked address is looked up to an account id, stored as
 * the default, and the settings screen reloads.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeMailSettingActivity;

/** The ticked account (by its address) becomes the one new mail is sent from. */
public class AccountConfirmListener implements DialogInterface.OnClickListener {
    private final PeMailSettingActivity activity;
    private final CharSequence[] names;

    public AccountConfirmListener(PeMailSettingActivity activity, CharSequence[] names) {
        this.activity = activity;
        this.names = names;
    }

    public void onClick(DialogInterface dialog, int which) {
        // With nothing ticked the position is -1, which the range check rejects, so nothing is
        // stored but the dialog still closes.
        int index = ((CustomDialog) dialog).getListView().getCheckedItemPosition();
        if (names != null && index >= 0 && index < names.length) {
            ContentResolver cr = activity.getContentResolver();
            long id = AccountUtils.findAccountId(cr, names[index].toString(), true);
            // -1 means no account has that address, so the default stays unchanged.
            if (id != -1L) {
                AccountUtils.setDefaultAccountId(cr, id);
                activity.loadSettings();
            }
        }
        dialog.dismiss();
    }
}
