/*
 * Updates the mail list's refresh indicator and title bar on the main thread as operation states
 * arrive.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.activity.PeMailListActivity;

/** The mail list's operation states: 1 a download runs, 0 an operation ended, 2 and 3 others run. */
public class UiHandlerCallback extends Handler {
    private final PeMailListActivity activity;

    public UiHandlerCallback(PeMailListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Only code 1 turns the refresh indicator on.
            PeMailListActivity.setRefreshing(activity, true);
            break;
        case 0:
            PeMailListActivity.setRefreshing(activity, false);
            PeMailListActivity.updateTitleBar(activity);
            break;
        // Codes 2, 3 and any others only redraw the title bar and leave the indicator as it is.
        default:
            PeMailListActivity.updateTitleBar(activity);
            break;
        }
    }
}
