/*
 * Ends the mail list's pull refresh and then reloads the list, in that order, when posted to run.
 */
package unnamed;

import cn.cj.pe.activity.PeMailListActivity;

public class RefreshRunnable implements Runnable {
    private final PeMailListActivity activity;

    public RefreshRunnable(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        PeMailListActivity.completeRefresh(activity);
        PeMailListActivity.reloadList(activity);
    }
}
