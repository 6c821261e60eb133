package unnamed;

import cn.cj.pe.activity.setup.PeMailFilterActivity;

/** The filter update started: the wait dialog shows. */
public class LoadFiltersTask implements Runnable {
    private final PeMailFilterActivity activity;

    public LoadFiltersTask(PeMailFilterActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.isFinishing()) {
            PeMailFilterActivity.invokeShowProgressDialog(activity);
        }
    }
}
