/*
 * The No button of the account list's parameter-refetch dialog. It adds nothing to
 * DismissListener.
 */
package unnamed;

import cn.cj.pe.activity.PeAccountListActivity;

/** No: nothing is fetched. */
public class SettingsNegativeListener extends DismissListener {
    public SettingsNegativeListener(PeAccountListActivity activity) {
    }
}
