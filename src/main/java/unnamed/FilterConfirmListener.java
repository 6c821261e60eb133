package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** Yes: the account's filter rules open. */
public class FilterConfirmListener implements DialogInterface.OnClickListener {
    private final PeBaseAccountSettingsActivity activity;

    public FilterConfirmListener(PeBaseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(1);
        FilterScreen.open(activity, FilterScreen.accountOf(activity));
    }
}
