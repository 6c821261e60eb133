package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

/** A folder ticked or unticked; stored on OK. */
public class FolderChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private final PeEmailFrequencySettingActivity activity;

    public FolderChoiceListener(PeEmailFrequencySettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
