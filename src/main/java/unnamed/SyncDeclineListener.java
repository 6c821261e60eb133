package unnamed;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** No: the filter rules stay closed. */
public class SyncDeclineListener extends DialogButtonListener {
    public SyncDeclineListener(PeEnterpriseAccountSettingsActivity activity) {
        super(activity, 1);
    }
}
