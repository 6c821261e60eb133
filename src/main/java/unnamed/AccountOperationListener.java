package unnamed;

import cn.cj.pe.activity.setup.PeEnterpriseAccountSettingsActivity;

/** The pause or resume of the enterprise account ended: its handler is told. */
public class AccountOperationListener implements DownloadManager.Listener {
    private final OperationResultHandler handler;

    public AccountOperationListener(PeEnterpriseAccountSettingsActivity activity, OperationResultHandler handler) {
        this.handler = handler;
    }

    public void onResult(int taskId, boolean success, String message) {
        handler.sendEmptyMessage(success ? 1 : 2);
    }
}
