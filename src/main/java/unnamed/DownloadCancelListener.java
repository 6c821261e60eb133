package unnamed;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** The download mode stays as it was. */
public class DownloadCancelListener extends DismissListener {
    public DownloadCancelListener(PeBaseAccountSettingsActivity activity) {
    }
}
