package unnamed;

import cn.cj.pe.contact.PeContactDetailActivity;

/** The phone contact was edited: the details screen shows it again. */
public class UiUpdateTask implements Runnable {
    private final PeContactDetailActivity activity;

    public UiUpdateTask(PeContactDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.pagerAdapter.refresh();
        activity.updateViews();
    }
}
