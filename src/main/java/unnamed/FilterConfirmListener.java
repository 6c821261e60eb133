/*
 * Handles a dialog's positive button: it removes dialog 1 from the activity, then opens the filter
 * rules of the account id found in the activity's intent.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/** Yes: the account's filter rules open. */
public class FilterConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public FilterConfirmListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(1);
        FilterScreen.open(activity, FilterScreen.accountOf(activity));
    }
}
