/*
 * Dialog button handler that calls PeBaseAccountSettingsActivity.onResumeDone for its screen,
 * whichever button was pressed. It does not dismiss the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** Cancel while the account is being resumed. */
public class ResumeErrorListener implements DialogInterface.OnClickListener {
    private final PeBaseAccountSettingsActivity activity;

    public ResumeErrorListener(PeBaseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        PeBaseAccountSettingsActivity.onResumeDone(activity);
    }
}
