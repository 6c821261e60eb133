package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** No upgrade this time. */
public class UpgradeCancelListener extends DismissListener {
    public UpgradeCancelListener(PeReaderActivity activity) {
    }
}
