package unnamed;

import android.view.View;

import cn.cj.pe.activity.setup.PeSettingsResetActivity;

/** Cancel of the reset screen: nothing is cleared. */
public class ShowResetDialogListener implements View.OnClickListener {
    private final PeSettingsResetActivity activity;

    public ShowResetDialogListener(PeSettingsResetActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
