/*
 * A dialog button that finishes the splash activity and then calls exit on the SessionTracker
 * singleton.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeSplashActivity;

public class ExitClickListener implements DialogInterface.OnClickListener {
    private final PeSplashActivity activity;

    public ExitClickListener(PeSplashActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        SessionTracker.getInstance().exit();
    }
}
