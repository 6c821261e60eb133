/*
 * Opens the reckoning help screen when the statement row is clicked, using the activity given at
 * construction both as the intent's context and as the starter.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import cn.cj.pe.activity.PeReckoningHelpActivity;

/** The statement row shows the terms of the service. */
public class StatementClickListener implements View.OnClickListener {
    private final Activity activity;

    public StatementClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.startActivity(new android.content.Intent(activity, PeReckoningHelpActivity.class));
    }
}
