/*
 * When a network is available, submits the trimmed feedback text, a newline and the device info
 * through the feedback screen's task.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeOpinonFeadbackActivity;

/** Sends the feedback with the phone's description. */
public class SubmitClickListener implements View.OnClickListener {
    private final PeOpinonFeadbackActivity activity;

    public SubmitClickListener(PeOpinonFeadbackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Offline, the tap does nothing and the button stays enabled.
        if (!ConnectionUtil.isNetworkAvailable(activity)) {
            return;
        }
        // The button is disabled before submitting so that a second tap cannot send the feedback
        // twice, and this listener never enables it again.
        v.setEnabled(false);
        String text = PeOpinonFeadbackActivity.getFeedbackEdit(activity).getText().toString().trim();
        PeOpinonFeadbackActivity.getFeedbackTask(activity).submit(
                text + "\n" + PeOpinonFeadbackActivity.getDeviceInfo(activity));
    }
}
