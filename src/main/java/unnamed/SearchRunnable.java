/*
 * Leaves search on the mail list in a fixed order. Search mode goes off, the keyword is cleared,
 * and an empty search runs so the whole folder shows. Then the closing flag is reset and the title
 * bar updated.
 */
package unnamed;

import cn.cj.pe.activity.PeMailListActivity;

/** Leaves the search: the whole folder shows again. */
public class SearchRunnable implements Runnable {
    private final PeMailListActivity activity;

    public SearchRunnable(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        PeMailListActivity.setSearchMode(activity, false);
        PeMailListActivity.setSearchKeyword(activity, "");
        PeMailListActivity.search(activity, "");
        // This flag is reset last because SearchWatcher ignores text changes while it is set.
        PeMailListActivity.setSearchClosing(activity, false);
        PeMailListActivity.updateTitleBar(activity);
    }
}
