/*
 * Delivers the end of a settings screen's sync on the main thread to either the base or the
 * enterprise account settings screen. For both screens the sync is cancelled first, then message 1
 * calls the finished method and any other value calls the failed method. SyncObserver sends these
 * messages for the base screen.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;
import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** A settings screen's sync: message 1 finished, 2 failed. */
public class SyncHandler extends Handler {
    private final Activity activity;

    public SyncHandler(Activity activity, Object unused) {
        // The main looper makes handleMessage run on the UI thread; the second constructor
        // argument is not used.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A closing screen gets no callback and its sync is not cancelled either.
        if (activity.isFinishing()) {
            return;
        }
        if (activity instanceof PeBaseAccountSettingsActivity) {
            PeBaseAccountSettingsActivity settings = (PeBaseAccountSettingsActivity) activity;
            // The cancel comes before the result call, in the same order as in the enterprise
            // branch.
            PeBaseAccountSettingsActivity.cancelSync(settings);
            if (msg.what == 1) {
                PeBaseAccountSettingsActivity.onSyncFinished(settings);
            } else {
                PeBaseAccountSettingsActivity.onSyncFailed(settings);
            }
        } else if (activity instanceof PeEnterpriseAccountSettingsActivity) {
            PeEnterpriseAccountSettingsActivity settings = (PeEnterpriseAccountSettingsActivity) activity;
            PeEnterpriseAccountSettingsActivity.invokeCancelSync(settings);
            if (msg.what == 1) {
                PeEnterpriseAccountSettingsActivity.invokeOnSyncFinished(settings);
            } else {
                PeEnterpriseAccountSettingsActivity.invokeOnSyncFailed(settings);
            }
        }
    }
}
