package unnamed;

import cn.cj.pe.activity.setup.PeDownloadSettingActivity;

/** The size stays as it was. */
public class SizeCancelListener extends DismissListener {
    public SizeCancelListener(PeDownloadSettingActivity activity) {
    }
}
