/*
 * Closes the dialog first and then finishes the feedback screen, so the dialog is not left on a
 * closing window.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeOpinonFeadbackActivity;

/** Yes, drop the feedback: the screen closes. */
public class DiscardConfirmListener implements DialogInterface.OnClickListener {
    private final PeOpinonFeadbackActivity activity;

    public DiscardConfirmListener(PeOpinonFeadbackActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
