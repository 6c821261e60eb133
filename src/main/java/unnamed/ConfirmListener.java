package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.cj.pe.activity.PeMailListActivity;

/** Confirm of a screen's dialog or button. */
public class ConfirmListener implements DialogInterface.OnClickListener, View.OnClickListener {
    private final Activity activity;

    public ConfirmListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity instanceof PeMailListActivity) {
            // the mail of the upgraded database is left to the next sync
            DisplayUtil.setNeedsMailSync(false);
        }
    }

    /** The filter list's title button: its changes are stored already, the screen closes. */
    public void onClick(View v) {
        if (activity instanceof cn.cj.pe.activity.setup.PeMailFilterActivity) {
            activity.finish();
        }
    }
}
