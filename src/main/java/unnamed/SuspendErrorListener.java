/*
 * A dialog button that calls the settings screen's onSuspendDone, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** Cancel while the account is being paused. */
public class SuspendErrorListener implements DialogInterface.OnClickListener {
    private final PeBaseAccountSettingsActivity activity;

    public SuspendErrorListener(PeBaseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog and which arguments are ignored, and the dialog is not dismissed here.
        PeBaseAccountSettingsActivity.onSuspendDone(activity);
    }
}
