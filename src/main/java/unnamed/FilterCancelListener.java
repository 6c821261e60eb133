package unnamed;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** No: the filter rules stay closed. */
public class FilterCancelListener extends DialogButtonListener {
    public FilterCancelListener(PeBaseAccountSettingsActivity activity) {
        super(activity, 1);
    }
}
