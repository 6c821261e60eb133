package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** The download mode stays as it was. */
public class DownloadCancelListener implements DialogInterface.OnClickListener {
    private final PeBaseAccountSettingsActivity activity;

    public DownloadCancelListener(PeBaseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
