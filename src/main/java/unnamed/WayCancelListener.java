package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeDownloadSettingActivity;

/** The download way stays as it was. */
public class WayCancelListener implements DialogInterface.OnClickListener {
    private final PeDownloadSettingActivity activity;

    public WayCancelListener(PeDownloadSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
