package unnamed;

import cn.cj.pe.activity.PeMailListActivity;

/** After a group opened: scrolls to the mail and marks it as the one being read. */
public class DelayedExpandRunnable implements Runnable {
    private final PeMailListActivity activity;
    private final long messageId;
    private final int group;

    public DelayedExpandRunnable(PeMailListActivity activity, long messageId, int group) {
        this.activity = activity;
        this.messageId = messageId;
        this.group = group;
    }

    public void run() {
        int position = PeMailListActivity.getDataManager(activity).getFlatPosition(messageId, group,
                PeMailListActivity.getListView(activity));
        PeMailListActivity.getListView(activity).smoothScrollToPosition(position);
        PeMailListActivity.getListView(activity).setMailReading(messageId);
    }
}
