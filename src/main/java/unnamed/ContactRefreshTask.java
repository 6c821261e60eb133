/*
 * Reloads all contact pages with the screen's current filter.
 */
package unnamed;

import cn.cj.pe.contact.PeContactActivity;

/** A contact changed: the pages load again. */
public class ContactRefreshTask implements Runnable {
    private final PeContactActivity activity;

    public ContactRefreshTask(PeContactActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // A task that runs after the screen started closing starts no queries.
        if (!activity.isFinishing()) {
            ContactPages.refreshAll(activity);
        }
    }
}
