package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** No: the filter rules stay closed. */
public class SyncDeclineListener implements DialogInterface.OnClickListener {
    private final PeEnterpriseAccountSettingsActivity activity;

    public SyncDeclineListener(PeEnterpriseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(1);
    }
}
