/*
 * Closes the screen it was built with when clicked. On the feedback screen that has text typed, it
 * shows that screen's exit question instead and leaves the screen open.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import cn.cj.pe.activity.PeOpinonFeadbackActivity;

/** Back: the feedback screen asks first when text was written; other screens close. */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity instanceof PeOpinonFeadbackActivity) {
            PeOpinonFeadbackActivity feedback = (PeOpinonFeadbackActivity) activity;
            // trim() makes text of only spaces count as empty, so such a feedback screen closes at
            // once.
            if (PeOpinonFeadbackActivity.getFeedbackEdit(feedback).getText().toString().trim().length() > 0) {
                PeOpinonFeadbackActivity.showExitConfirm(feedback);
                return;
            }
        }
        activity.finish();
    }
}
