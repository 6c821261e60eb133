package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** No: the filter rules stay closed. */
public class FilterCancelListener implements DialogInterface.OnClickListener {
    private final PeBaseAccountSettingsActivity activity;

    public FilterCancelListener(PeBaseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(1);
    }
}
