package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** The reader's changes reached the server: the sync sign stops. */
public class RefreshCallback implements SyncCallback {
    private final PeReaderActivity activity;

    public RefreshCallback(PeReaderActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onSyncFinished(boolean success) {
        if (!activity.isFinishing()) {
            activity.setLoading(false);
        }
    }
}
