/*
 * Routes one shared Next button handler to the setup screen it was built with, by checking that
 * activity's runtime type.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import cn.cj.pe.activity.PeCheckAccountActivity;
import cn.cj.pe.activity.PeRecvCheckActivity;

/** Next of the account setup screens. */
public class NextClickListener implements View.OnClickListener {
    private final Activity activity;

    public NextClickListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the two listed screen types react; for any other activity the click does nothing.
     */
    public void onClick(View v) {
        if (activity instanceof PeCheckAccountActivity) {
            PeCheckAccountActivity.submitAccount((PeCheckAccountActivity) activity);
        } else if (activity instanceof PeRecvCheckActivity) {
            PeRecvCheckActivity.triggerSave((PeRecvCheckActivity) activity);
        }
    }
}
