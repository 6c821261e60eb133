/*
 * Each click on its view starts the send check screen's validate-and-send step, passing that
 * screen along.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeSendCheckActivity;

public class CheckClickListener implements View.OnClickListener {
    private final PeSendCheckActivity activity;

    public CheckClickListener(PeSendCheckActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PeSendCheckActivity.accessValidateAndSend(activity);
    }
}
