package unnamed;

import cn.cj.pe.sliding.SlidingListView;

/** After a fling: each row snaps open or closed, and only one stays open. */
public class ListSettleTask implements Runnable {
    private final SlidingListView list;

    public ListSettleTask(SlidingListView list) {
        this.list = list;
    }

    public void run() {
        list.alignSlidingListItem();
    }
}
