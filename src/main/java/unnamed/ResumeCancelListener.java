/*
 * Dialog button handler that tells the enterprise account settings screen to cancel resuming the
 * account, through invokeCancelResume, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** Cancel while the account is being resumed. */
public class ResumeCancelListener implements DialogInterface.OnClickListener {
    private final PeEnterpriseAccountSettingsActivity activity;

    public ResumeCancelListener(PeEnterpriseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PeEnterpriseAccountSettingsActivity.invokeCancelResume(activity);
    }
}
