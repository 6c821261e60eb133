package unnamed;

import cn.cj.pe.activity.PeSplashActivity;

/** The splash screen's sync result: a failed sync is retried twice, then the login dialog shows. */
public class SplashSyncCallback implements SyncCallback {
    private final PeSplashActivity activity;

    public SplashSyncCallback(PeSplashActivity activity) {
        this.activity = activity;
    }

    public void onSyncFinished(boolean success) {
        if (!success && PeSplashActivity.incrementRetryCount(activity) < 2) {
            PeSplashActivity.accessStartSync(activity);
        }
    }
}
