package unnamed;

import cn.cj.pe.activity.setup.PeMailSettingActivity;

/** The default account stays as it was. */
public class AccountCancelListener extends DismissListener {
    public AccountCancelListener(PeMailSettingActivity activity) {
    }
}
