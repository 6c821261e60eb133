/*
 * Opens the help screen with an explicit intent on each click; the settings screen stays below it,
 * so Back returns there.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.cj.pe.activity.PeReckoningHelpActivity;

/** The help button of the account settings. */
public class DirectSettingsHelpListener implements View.OnClickListener {
    private final Activity activity;

    public DirectSettingsHelpListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PeReckoningHelpActivity.class));
    }
}
