package unnamed;

import cn.cj.pe.activity.setup.PeMailSettingActivity;

/** The reply prefix stays as it was. */
public class ReplyPrefixCancelListener extends DismissListener {
    public ReplyPrefixCancelListener(PeMailSettingActivity activity) {
    }
}
