package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

/** The frequency stays as it was. */
public class FrequencyCancelListener implements DialogInterface.OnClickListener {
    private final PeEmailFrequencySettingActivity activity;

    public FrequencyCancelListener(PeEmailFrequencySettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
