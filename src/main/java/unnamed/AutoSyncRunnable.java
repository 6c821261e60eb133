package unnamed;

import cn.cj.pe.activity.PeMailListActivity;

/** Ends the "press back again to leave" window three seconds after the first press. */
public class AutoSyncRunnable implements Runnable {
    private final PeMailListActivity activity;

    public AutoSyncRunnable(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            return;
        }
        PeMailListActivity.setExitPending(activity, false);
    }
}
