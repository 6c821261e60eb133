package unnamed;

import cn.cj.pe.activity.setup.PeAlarmWakeupSettingsActivity;

/** The quiet hours stay as they were. */
public class QuietTimeCancelListener extends DismissListener {
    public QuietTimeCancelListener(PeAlarmWakeupSettingsActivity activity) {
    }
}
