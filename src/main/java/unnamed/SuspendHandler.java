/*
 * Delivers the end of an account pause or resume to the settings screen on the main thread.
 * SuspendListener sends 1 on success and 2 otherwise.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** The pause or resume of the account: message 1 done, 2 failed. */
public class SuspendHandler extends Handler {
    private final PeBaseAccountSettingsActivity activity;

    public SuspendHandler(PeBaseAccountSettingsActivity activity, Object unused) {
        // Bound to the main looper so handleMessage runs on the UI thread even when the message is
        // sent from a worker thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        // The suspend id is reset to -1 before either callback, on both paths.
        PeBaseAccountSettingsActivity.setSuspendId(activity, -1);
        if (msg.what == 1) {
            PeBaseAccountSettingsActivity.onSuspendResult(activity);
        } else {
            PeBaseAccountSettingsActivity.onSuspendFailed(activity);
        }
    }
}
