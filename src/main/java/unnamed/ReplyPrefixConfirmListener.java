/*
 * Saves the reply prefix chosen in a CustomDialog's list and shows it as the preference summary.
 * The dialog is closed in every case.
 */
package unnamed;

import android.content.DialogInterface;
import android.preference.Preference;

import cn.cj.pe.activity.setup.PeMailSettingActivity;

/** Stores the ticked reply prefix (for all accounts) and shows it. */
public class ReplyPrefixConfirmListener implements DialogInterface.OnClickListener {
    private final PeMailSettingActivity activity;
    private final Preference preference;

    public ReplyPrefixConfirmListener(PeMailSettingActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    public void onClick(DialogInterface dialog, int which) {
        // When nothing is checked the position is ListView.INVALID_POSITION, -1, which the range
        // check below rejects.
        int index = ((CustomDialog) dialog).getListView().getCheckedItemPosition();
        // Only positions inside replyPrefixes are stored, so the index saved always names an
        // existing prefix.
        if (index >= 0 && index < activity.replyPrefixes.length) {
            AccountFlags.setReplyPrefix(activity.getContentResolver(), -1L, index);
            preference.setSummary(activity.replyPrefixes[index]);
        }
        dialog.dismiss();
    }
}
