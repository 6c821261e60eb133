/*
 * Only realigns the list's sliding items, without the layout re-check that ExpandableResetTask
 * adds.
 */
package unnamed;

import cn.cj.pe.sliding.SlidingExpandableListView;

public class ExpandableSettleTask implements Runnable {
    private final SlidingExpandableListView list;

    public ExpandableSettleTask(SlidingExpandableListView list) {
        this.list = list;
    }

    public void run() {
        list.alignSlidingListItem();
    }
}
