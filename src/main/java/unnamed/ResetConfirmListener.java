/*
 * Dismisses the dialog, starts the splash screen as the root of a new, cleared task and finishes
 * the reset screen.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import cn.cj.pe.activity.PeSplashActivity;
import cn.cj.pe.activity.setup.PeSettingsResetActivity;

/** The data is gone: the app starts anew. */
public class ResetConfirmListener implements DialogInterface.OnClickListener {
    private final PeSettingsResetActivity activity;

    public ResetConfirmListener(PeSettingsResetActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, PeSplashActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity of the task, so back cannot
        // return to the old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
