/*
 * Realigns the list's sliding items and then has the list re-check its global layout, in that
 * order.
 */
package unnamed;

import cn.cj.pe.sliding.SlidingExpandableListView;

public class ExpandableResetTask implements Runnable {
    private final SlidingExpandableListView list;

    public ExpandableResetTask(SlidingExpandableListView list) {
        this.list = list;
    }

    public void run() {
        list.alignSlidingListItem();
        list.checkHandleOnGlobalLayout();
    }
}
