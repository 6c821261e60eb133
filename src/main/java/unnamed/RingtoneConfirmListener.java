/*
 * OK button of the ringtone picker. It stops the preview, stores the ticked row's uri as the
 * new-mail ringtone and refreshes the summary.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.Uri;

import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** The ticked ringtone announces new mail. */
public class RingtoneConfirmListener implements DialogInterface.OnClickListener {
    private final PeAlarmWakeupSettingsActivity activity;
    private final Uri[] uris;

    public RingtoneConfirmListener(PeAlarmWakeupSettingsActivity activity, Uri[] uris) {
        this.activity = activity;
        this.uris = uris;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.ringtone != null) {
            activity.ringtone.stop();
            activity.ringtone = null;
        }
        // The dialog must be a CustomDialog for this cast. The ticked row, not which, picks the
        // uri, and it is -1 when nothing is ticked.
        int index = ((CustomDialog) dialog).getListView().getCheckedItemPosition();
        // The bounds check skips storing when nothing is ticked or the row has no matching uri. A
        // null (silent) uri at a valid index is stored as it is.
        if (index >= 0 && index < uris.length) {
            MailSettings.setRingtoneUri(activity.getContentResolver(), -1L, uris[index]);
            PeAlarmWakeupSettingsActivity.refreshRingtoneSummary(activity);
        }
        dialog.dismiss();
    }
}
