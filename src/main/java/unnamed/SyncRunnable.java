package unnamed;

import cn.cj.pe.activity.PeAccountListActivity;

/** Fetches the mail of every account, then the account list's wait dialog goes. */
public class SyncRunnable implements Runnable {
    private final PeAccountListActivity activity;

    public SyncRunnable(PeAccountListActivity activity, Object unused) {
        this.activity = activity;
    }

    public void run() {
        DownloadManager manager = DownloadManager.getInstance(activity);
        for (Long id : AccountUtils.getAccountIds()) {
            try {
                manager.fetchNow(id, "INBOX", false);
            } catch (Exception e) {
                // the other accounts go on
            }
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PeAccountListActivity.dismissProgress(activity);
                PeAccountListActivity.refreshAdapter();
            }
        });
    }
}
