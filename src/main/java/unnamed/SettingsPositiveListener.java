/*
 * The Yes button of the account list's dialog. It closes the dialog, then has the account list
 * screen fetch the account parameters from the service again.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeAccountListActivity;

/** Yes: the account parameters are fetched from the service again. */
public class SettingsPositiveListener implements DialogInterface.OnClickListener {
    private final PeAccountListActivity activity;

    public SettingsPositiveListener(PeAccountListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it is gone before the fetch starts.
        dialog.dismiss();
        PeAccountListActivity.startFetchParameters(activity);
    }
}
