/*
 * Passes each scroll state change to the address book page through static setters of its activity;
 * scroll positions are ignored.
 */
package unnamed;

import android.widget.AbsListView;

import cn.cj.pe.contact.PeContactMailActivity;

/** Remembers whether the address book list is scrolling. */
public class ContactScrollListener implements AbsListView.OnScrollListener {
    private final PeContactMailActivity page;

    public ContactScrollListener(PeContactMailActivity page) {
        this.page = page;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        PeContactMailActivity.setScrollState(page, scrollState);
        if (scrollState == SCROLL_STATE_IDLE) {
            // Once the list stops, the page no longer counts as scrolled to the top, wherever it
            // stopped.
            PeContactMailActivity.setScrolledToTop(page, false);
        }
    }

    public void onScroll(AbsListView view, int first, int visible, int total) {
    }
}
