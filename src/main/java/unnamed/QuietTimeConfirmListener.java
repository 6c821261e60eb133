/*
 * Stores the start and end hours picked in the quiet-hours dialog and updates the preference
 * summary to show them.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.widget.NumberPicker;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** The quiet hours picked are stored and shown. */
public class QuietTimeConfirmListener implements DialogInterface.OnClickListener {
    private final PeAlarmWakeupSettingsActivity activity;

    public QuietTimeConfirmListener(PeAlarmWakeupSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        NumberPicker start = (NumberPicker) ((Dialog) dialog).findViewById(R.id.pe_hour_start);
        NumberPicker end = (NumberPicker) ((Dialog) dialog).findViewById(R.id.pe_hour_end);
        // The pickers are looked up in the dialog itself. If either is missing nothing is stored,
        // yet the dialog still closes.
        if (start != null && end != null) {
            MailSettings.setNoDisturbHours(activity.getContentResolver(), -1L, start.getValue(), end.getValue());
            Preference time = activity.findPreference("nodisturbtime");
            if (time != null) {
                // Whole hours only: start 22 and end 7 show as "22:00-07:00".
                time.setSummary(String.format("%02d:00-%02d:00", start.getValue(), end.getValue()));
            }
        }
        dialog.dismiss();
    }
}
