package unnamed;

import android.app.Dialog;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeMailFilterActivity;

/**
 * The filter update ended: the wait dialog goes; when it failed the change is taken back. The
 * list follows the stored rules by itself.
 */
public class FilterListener implements DownloadManager.Listener {
    private final PeMailFilterActivity activity;

    public FilterListener(PeMailFilterActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onResult(int taskId, boolean success, String message) {
        if (taskId != PeMailFilterActivity.getRequestId(activity) || activity.isFinishing()) {
            return;
        }
        Dialog progress = PeMailFilterActivity.getProgressDialog(activity);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (!success) {
            PeMailFilterActivity.invokeApplyPendingChanges(activity);
            Toast.makeText(activity, R.string.pe_filter_update_fail, Toast.LENGTH_LONG).show();
        }
        PeMailFilterActivity.getPendingFilters(activity).clear();
    }
}
