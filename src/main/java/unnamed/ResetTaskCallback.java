package unnamed;

import cn.cj.pe.activity.setup.PeSettingsResetActivity;

/** The data was cleared: the reset screen says so. */
public class ResetTaskCallback implements Runnable {
    private final PeSettingsResetActivity activity;

    public ResetTaskCallback(PeSettingsResetActivity activity, Object unused) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.isFinishing()) {
            PeSettingsResetActivity.finishReset(activity);
        }
    }
}
