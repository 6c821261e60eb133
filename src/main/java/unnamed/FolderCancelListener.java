package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

/** The folders stay as they were. */
public class FolderCancelListener implements DialogInterface.OnClickListener {
    private final PeEmailFrequencySettingActivity activity;

    public FolderCancelListener(PeEmailFrequencySettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
