package unnamed;

import cn.cj.pe.activity.PeCheckAccountActivity;

/** The first check of a new address: its guessed incoming server is tried, and the verifier told. */
public class AddAccountTask implements DownloadManager.Listener {
    private final PeCheckAccountActivity activity;
    private final AccountVerifier verifier;

    public AddAccountTask(PeCheckAccountActivity activity, AccountVerifier verifier, ServerConfig config,
            Account2 account) {
        this.activity = activity;
        this.verifier = verifier;
    }

    public void onResult(int taskId, boolean success, String message) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (success) {
            verifier.onVerified();
        } else {
            verifier.onFailed(message);
        }
    }
}
