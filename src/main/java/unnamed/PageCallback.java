package unnamed;

import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

/** After an outbox message was taken back to the drafts: the list shows it there. */
public class PageCallback implements CursorLoaderCallback {
    private final PeMailListActivity activity;

    public PageCallback(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onLoadFinished(long messageId, boolean success) {
        PeMailListActivity.reloadList(activity);
        Toast.makeText(activity, success ? R.string.pe_moved_to_drafts : R.string.pe_operation_failed,
                Toast.LENGTH_SHORT).show();
    }
}
