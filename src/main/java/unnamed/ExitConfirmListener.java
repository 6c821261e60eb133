/*
 * Confirms leaving the account list. It clears the logged-in flag, ends the SessionTracker
 * session, and then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.PeAccountListActivity;

/** Yes, leave: the session ends and the screens close. */
public class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final PeAccountListActivity activity;

    public ExitConfirmListener(PeAccountListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The flag is cleared before the session exits and before the screen closes.
        DisplayUtil.setLoggedIn(activity, false);
        SessionTracker.getInstance().exit();
        activity.finish();
    }
}
