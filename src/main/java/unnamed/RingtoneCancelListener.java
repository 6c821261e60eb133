/*
 * Cancel button of the ringtone picker: it stops any preview that is playing and closes the dialog
 * without storing a choice.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** The ringtone stays as it was; the one playing stops. */
public class RingtoneCancelListener implements DialogInterface.OnClickListener {
    private final PeAlarmWakeupSettingsActivity activity;

    public RingtoneCancelListener(PeAlarmWakeupSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Setting the field to null after stop lets the other ringtone listeners see that nothing
        // is playing.
        if (activity.ringtone != null) {
            activity.ringtone.stop();
            activity.ringtone = null;
        }
        dialog.dismiss();
    }
}
