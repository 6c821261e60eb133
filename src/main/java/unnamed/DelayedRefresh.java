package unnamed;

import cn.cj.pe.contact.PeContactActivity;

/** A refresh of the pages asked for (upToDate: only the page in front shows again). */
public class DelayedRefresh implements Runnable {
    private final PeContactActivity activity;
    private final boolean upToDate;

    public DelayedRefresh(PeContactActivity activity, boolean upToDate) {
        this.activity = activity;
        this.upToDate = upToDate;
    }

    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (upToDate && PeContactActivity.getCurrentPage() != null) {
            PeContactActivity.getCurrentPage().refreshList();
        } else {
            ContactPages.refreshAll(activity);
        }
    }
}
