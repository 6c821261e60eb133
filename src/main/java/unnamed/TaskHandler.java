/*
 * The handler runs on the main looper, so plan messages sent from any thread show their toasts
 * there. Message 1 shows the downgrade toast and 2 the upgrade toast; any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.PeSplashActivity;

/** Messages of the sign-in about the user's plan: 1 downgraded, 2 upgraded. */
public class TaskHandler extends Handler {
    private final PeSplashActivity activity;

    public TaskHandler(PeSplashActivity activity, Object unused) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            PeSplashActivity.accessShowDowngradeToast(activity);
        } else if (msg.what == 2) {
            PeSplashActivity.accessShowUpgradeToast(activity);
        }
    }
}
