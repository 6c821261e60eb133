package unnamed;

import cn.cj.pe.contact.PeContactMailActivity;

/** After scrolling to the top the address book rests on its first row. */
public class ScrollToTopTask implements Runnable {
    private final PeContactMailActivity page;

    public ScrollToTopTask(PeContactMailActivity page) {
        this.page = page;
    }

    public void run() {
        PeContactMailActivity.getListView(page).setSelectedGroup(0);
        PeContactMailActivity.setScrolledToTop(page, false);
    }
}
