package unnamed;

import cn.cj.pe.contact.PeContactRecentActivity;

/** After scrolling to the top the list rests on its first row. */
public class RecentScrollTask implements Runnable {
    private final PeContactRecentActivity page;

    public RecentScrollTask(PeContactRecentActivity page) {
        this.page = page;
    }

    public void run() {
        PeContactRecentActivity.getListView(page).setSelection(0);
        PeContactRecentActivity.setScrolledToTop(page, false);
    }
}
