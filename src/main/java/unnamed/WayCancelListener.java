package unnamed;

import cn.cj.pe.activity.setup.PeDownloadSettingActivity;

/** The download way stays as it was. */
public class WayCancelListener extends DismissListener {
    public WayCancelListener(PeDownloadSettingActivity activity) {
    }
}
