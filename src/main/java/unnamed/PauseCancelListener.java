/*
 * Forwards a cancel click in the pause dialog to the enterprise account settings screen; the
 * dialog and button index are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** Cancel while the account is being paused. */
public class PauseCancelListener implements DialogInterface.OnClickListener {
    private final PeEnterpriseAccountSettingsActivity activity;

    public PauseCancelListener(PeEnterpriseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PeEnterpriseAccountSettingsActivity.invokeCancelPause(activity);
    }
}
