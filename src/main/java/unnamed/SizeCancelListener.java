package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeDownloadSettingActivity;

/** The size stays as it was. */
public class SizeCancelListener implements DialogInterface.OnClickListener {
    private final PeDownloadSettingActivity activity;

    public SizeCancelListener(PeDownloadSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
