package unnamed;

import cn.cj.pe.activity.setup.PeBaseAccountSettingsActivity;

/** The pause or resume of the account ended: its handler is told. */
public class SuspendListener implements DownloadManager.Listener {
    private final SuspendHandler handler;

    public SuspendListener(PeBaseAccountSettingsActivity activity, SuspendHandler handler) {
        this.handler = handler;
    }

    public void onResult(int taskId, boolean success, String message) {
        handler.sendEmptyMessage(success ? 1 : 2);
    }
}
