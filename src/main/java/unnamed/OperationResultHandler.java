/*
 * Delivers the result of an enterprise account pause or resume on the main thread back to the
 * settings screen, unless that screen is finishing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** The pause or resume of the enterprise account: message 1 done, 2 failed. */
public class OperationResultHandler extends Handler {
    private final PeEnterpriseAccountSettingsActivity activity;

    public OperationResultHandler(PeEnterpriseAccountSettingsActivity activity, Object unused) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        // The running operation id is reset to -1 before either callback, whatever the outcome.
        PeEnterpriseAccountSettingsActivity.setOperationId(activity, -1);
        // Only what 1 goes to the pause callback; any other value goes to the resume callback.
        if (msg.what == 1) {
            PeEnterpriseAccountSettingsActivity.invokeOnPauseFinished(activity);
        } else {
            PeEnterpriseAccountSettingsActivity.invokeOnResumeFinished(activity);
        }
    }
}
