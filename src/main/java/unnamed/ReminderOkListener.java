/*
 * Returns the password check screen to its entry state when the dialog's button is pressed; which
 * button it was is not used.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PePasswordCheckActivity;

/** After the password was shown, the user enters it. */
public class ReminderOkListener implements DialogInterface.OnClickListener {
    private final PePasswordCheckActivity activity;

    public ReminderOkListener(PePasswordCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PePasswordCheckActivity.restoreEntryState(activity);
    }
}
