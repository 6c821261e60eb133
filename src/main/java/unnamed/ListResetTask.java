package unnamed;

import cn.cj.pe.sliding.SlidingListView;

/** After the finger left: rows snap into place. */
public class ListResetTask implements Runnable {
    private final SlidingListView list;

    public ListResetTask(SlidingListView list) {
        this.list = list;
    }

    public void run() {
        list.alignSlidingListItem();
        SlidingListView.refreshAllItems(list);
    }
}
