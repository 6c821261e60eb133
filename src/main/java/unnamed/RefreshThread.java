package unnamed;

import cn.cj.pe.activity.PeFolderListActivity;

/** Refreshes the folder list once more for the requests that came in during a refresh. */
public class RefreshThread extends Thread {
    private final PeFolderListActivity activity;

    public RefreshThread(PeFolderListActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PeFolderListActivity.getUiHandler(activity).sendEmptyMessage(2);
    }
}
