package unnamed;

import cn.cj.pe.widget.PullRefreshExpandableListView;

/** Shows (or hides) the pull header once the list has laid it out. */
public class HeaderDelayRunnable implements Runnable {
    private final PullRefreshExpandableListView listView;
    private final int visibility;

    public HeaderDelayRunnable(PullRefreshExpandableListView listView, int visibility) {
        this.listView = listView;
        this.visibility = visibility;
    }

    public void run() {
        PullRefreshExpandableListView.getHeaderView(listView).setVisibility(visibility);
    }
}
