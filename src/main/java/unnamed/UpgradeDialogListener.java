/*
 * Handles the reader's first upgrade prompt: the dialog always closes, and only the positive
 * button goes on to show dialog 7 to ask once more.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeReaderActivity;

/** Upgrade now (asks once more) or later. */
public class UpgradeDialogListener implements DialogInterface.OnClickListener {
    private final PeReaderActivity activity;

    public UpgradeDialogListener(PeReaderActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.showDialog(7);
        }
    }
}
