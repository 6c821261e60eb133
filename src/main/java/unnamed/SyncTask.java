package unnamed;

import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

/** A pull-refresh fetch of the mail list; its id lets the list cancel it when it closes. */
public class SyncTask implements DownloadManager.Listener {
    private final PeMailListActivity activity;
    public int taskId;

    public SyncTask(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        PeMailListActivity.completeRefresh(activity);
        PeMailListActivity.setRefreshing(activity, false);
        if (success) {
            PeMailListActivity.reloadList(activity);
        } else {
            Toast.makeText(activity, R.string.pe_receive_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
