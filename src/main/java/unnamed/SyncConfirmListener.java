package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** Yes: the account's filter rules open. */
public class SyncConfirmListener implements DialogInterface.OnClickListener {
    private final PeEnterpriseAccountSettingsActivity activity;

    public SyncConfirmListener(PeEnterpriseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(1);
        FilterScreen.open(activity, FilterScreen.accountOf(activity));
    }
}
