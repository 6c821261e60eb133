/*
 * Ignores clicks on download mode items: the list keeps the tick itself, and
 * DownloadConfirmListener reads it.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** A download mode ticked; stored on OK. */
public class DownloadModeClickListener implements DialogInterface.OnClickListener {
    public DownloadModeClickListener(PeBaseAccountSettingsActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
