/*
 * Records the scroll state of the recent contacts list on the page and clears the page's
 * scrolled-to-top flag once a scroll comes to rest.
 */
package unnamed;

import android.widget.AbsListView;

import cn.cj.pe.contact.PeContactRecentActivity;

/** Remembers whether the recent contacts list is scrolling. */
public class RecentScrollListener implements AbsListView.OnScrollListener {
    private final PeContactRecentActivity page;

    public RecentScrollListener(PeContactRecentActivity page) {
        this.page = page;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        PeContactRecentActivity.setScrollState(page, scrollState);
        // The flag is cleared only when the list goes idle, never while it is still moving.
        if (scrollState == SCROLL_STATE_IDLE && PeContactRecentActivity.isScrolledToTop(page)) {
            PeContactRecentActivity.setScrolledToTop(page, false);
        }
    }

    public void onScroll(AbsListView view, int first, int visible, int total) {
    }
}
