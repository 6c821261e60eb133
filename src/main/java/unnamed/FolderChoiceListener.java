package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

/** A folder ticked or unticked; stored on OK. */
public class FolderChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public FolderChoiceListener(PeEmailFrequencySettingActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    }
}
