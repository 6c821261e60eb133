package unnamed;

import cn.cj.pe.activity.setup.PeEmailDeleteSettingActivity;

/** The days stay as they were. */
public class DayCancelListener extends DismissListener {
    public DayCancelListener(PeEmailDeleteSettingActivity activity) {
    }
}
