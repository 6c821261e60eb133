package unnamed;

import cn.cj.pe.contact.PeContactSystemActivity;

/** After scrolling to the top the phone contacts rest on their first row. */
public class ScrollToTopRunnable implements Runnable {
    private final PeContactSystemActivity page;

    public ScrollToTopRunnable(PeContactSystemActivity page) {
        this.page = page;
    }

    public void run() {
        page.listView.setSelectedGroup(0);
        page.scrolledToTop = false;
    }
}
