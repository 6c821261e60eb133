package unnamed;

import cn.cj.pe.activity.setup.PeEmailFrequencySettingActivity;

/** The folders stay as they were. */
public class FolderCancelListener extends DismissListener {
    public FolderCancelListener(PeEmailFrequencySettingActivity activity) {
    }
}
