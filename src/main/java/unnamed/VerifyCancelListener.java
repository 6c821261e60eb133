/*
 * Cancelling the splash screen's verification dialog, for example by back press or an outside
 * touch, hands off to the activity to cancel the verification.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeSplashActivity;

public class VerifyCancelListener implements DialogInterface.OnCancelListener {
    private final PeSplashActivity activity;

    public VerifyCancelListener(PeSplashActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        PeSplashActivity.accessCancelVerify(activity);
    }
}
