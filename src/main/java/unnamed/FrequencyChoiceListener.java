/*
 * Handles a tap in the frequency choice dialog: the tapped index is saved, its summary is shown,
 * and the dialog is closed.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

/** A receive frequency picked: stored and shown. */
public class FrequencyChoiceListener implements DialogInterface.OnClickListener {
    private final PeEmailFrequencySettingActivity activity;

    public FrequencyChoiceListener(PeEmailFrequencySettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The same index goes to both calls, so the saved value and the summary match the tapped
        // row.
        activity.saveFrequency(which);
        activity.showFrequencySummary(which);
        dialog.dismiss();
    }
}
