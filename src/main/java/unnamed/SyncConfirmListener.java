package unnamed;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** Yes: the account's filter rules open. */
public class SyncConfirmListener extends FilterConfirmListener {
    public SyncConfirmListener(PeEnterpriseAccountSettingsActivity activity) {
        super(activity);
    }
}
