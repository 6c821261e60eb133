package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** The quiet hours stay as they were. */
public class QuietTimeCancelListener implements DialogInterface.OnClickListener {
    private final PeAlarmWakeupSettingsActivity activity;

    public QuietTimeCancelListener(PeAlarmWakeupSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
