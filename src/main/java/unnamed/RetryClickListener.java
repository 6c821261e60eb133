/*
 * Dialog button handler on the splash screen that removes the login dialog and goes on with the
 * loading.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeSplashActivity;

/** Retries the sign-in from the splash screen's login dialog. */
public class RetryClickListener implements DialogInterface.OnClickListener {
    private final PeSplashActivity activity;

    public RetryClickListener(PeSplashActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // removeDialog drops the managed dialog, so a later showDialog(2) builds it afresh instead
        // of reusing this one.
        activity.removeDialog(2);
        PeSplashActivity.accessFinishLoading(activity);
    }
}
