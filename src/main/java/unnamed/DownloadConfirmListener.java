/*
 * Saves the download mode ticked in a CustomDialog's list when its button is pressed, after
 * closing the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** The ticked download mode is stored (the smart mode opens its attachment types). */
public class DownloadConfirmListener implements DialogInterface.OnClickListener {
    private final PeBaseAccountSettingsActivity activity;

    public DownloadConfirmListener(PeBaseAccountSettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the dialog to be a CustomDialog. Otherwise a ClassCastException is
        // thrown before the dialog is dismissed.
        int mode = ((CustomDialog) dialog).getListView().getCheckedItemPosition();
        dialog.dismiss();
        // getCheckedItemPosition returns -1 when nothing is ticked, and then nothing is saved.
        if (mode >= 0) {
            PeBaseAccountSettingsActivity.saveDownloadFormat(activity, mode);
        }
    }
}
