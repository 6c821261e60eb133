/*
 * Writes the phone contacts list's top row and its scrolled-to-top flag straight into fields of
 * the page.
 */
package unnamed;

import android.widget.AbsListView;

import cn.cj.pe.contact.PeContactSystemActivity;

/** Remembers which row of the phone contacts list is at the top. */
public class ContactScrollListener2 implements AbsListView.OnScrollListener {
    private final PeContactSystemActivity page;

    public ContactScrollListener2(PeContactSystemActivity page) {
        this.page = page;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Reaching idle clears the flag wherever the list stopped.
            page.scrolledToTop = false;
        }
    }

    public void onScroll(AbsListView view, int first, int visible, int total) {
        // first is the adapter position of the top visible row, updated on every scroll callback.
        page.groupPosition = first;
    }
}
