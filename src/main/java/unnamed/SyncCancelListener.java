/*
 * Stops the sync of whichever of the two account settings screens the dialog belongs to, then
 * dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;
import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** Cancel of a settings screen's sync: it stops. */
public class SyncCancelListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public SyncCancelListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // For any other activity type the stop is skipped and the dialog only closes.
        if (activity instanceof PeBaseAccountSettingsActivity) {
            PeBaseAccountSettingsActivity.stopSync((PeBaseAccountSettingsActivity) activity);
        } else if (activity instanceof PeEnterpriseAccountSettingsActivity) {
            PeEnterpriseAccountSettingsActivity.invokeStopSync((PeEnterpriseAccountSettingsActivity) activity);
        }
        // Dismissed after the stop call, whichever branch ran.
        dialog.dismiss();
    }
}
