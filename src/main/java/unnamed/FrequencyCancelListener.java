package unnamed;

import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

/** The frequency stays as it was. */
public class FrequencyCancelListener extends DismissListener {
    public FrequencyCancelListener(PeEmailFrequencySettingActivity activity) {
    }
}
