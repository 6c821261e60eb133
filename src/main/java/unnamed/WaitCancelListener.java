/*
 * The wait dialog's button stops the pending password check, then removes managed dialog 1 so it
 * is built anew the next time it is shown.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeEnterpriseAccountInfoActivity;

/** Stops the password check that the wait dialog shows. */
public class WaitCancelListener implements DialogInterface.OnClickListener {
    private final PeEnterpriseAccountInfoActivity activity;

    public WaitCancelListener(PeEnterpriseAccountInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.cancelPendingTask();
        activity.removeDialog(1);
    }
}
