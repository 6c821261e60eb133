package unnamed;

import cn.cj.pe.activity.PeAccountListActivity;

/** A second after a tap, the account list's buttons take taps again. */
public class ResetClickLockRunnable implements Runnable {
    private final PeAccountListActivity activity;

    public ResetClickLockRunnable(PeAccountListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        PeAccountListActivity.setClickLocked(activity, false);
    }
}
