/*
 * Relays two broadcast actions to the splash activity given at construction. "finish" closes it.
 * "enter" clears its can-exit flag and then has it send its delayed message.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.PeSplashActivity;

/** "pe_action_splash_finish" closes the splash screen, "pe_action_splash_enter" goes on into the mail. */
public class FinishReceiver extends BroadcastReceiver {
    private final PeSplashActivity activity;

    /**
     * The second argument is ignored.
     */
    public FinishReceiver(PeSplashActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("pe_action_splash_finish".equals(intent.getAction())) {
            activity.finish();
        } else if ("pe_action_splash_enter".equals(intent.getAction())) {
            PeSplashActivity.setCanExit(activity, false);
            PeSplashActivity.accessSendDelayedMessage(activity);
        }
    }
}
