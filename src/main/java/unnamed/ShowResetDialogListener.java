package unnamed;

import cn.cj.pe.activity.setup.PeSettingsResetActivity;

/** Cancel of the reset screen: nothing is cleared. */
public class ShowResetDialogListener extends BackClickListener {
    public ShowResetDialogListener(PeSettingsResetActivity activity) {
        super(activity);
    }
}
