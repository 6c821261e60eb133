/*
 * Click handler that asks the add-mail-account screen to show its advanced settings, through that
 * activity's static triggerShowAdvanced.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeAddMailAccountActivity;

public class ShowAdvancedClickListener implements View.OnClickListener {
    private final PeAddMailAccountActivity activity;

    public ShowAdvancedClickListener(PeAddMailAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PeAddMailAccountActivity.triggerShowAdvanced(activity);
    }
}
