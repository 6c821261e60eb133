package unnamed;

import android.os.Message;

import cn.cj.pe.activity.setup.PeEnterpriseAccountInfoActivity;

/** The check of a changed password: its result goes to the listener as message 2 (ok) or 3 (failed). */
public class VerifyTask implements DownloadManager.Listener {
    private final VerifyResultListener listener;

    public VerifyTask(PeEnterpriseAccountInfoActivity activity, VerifyResultListener listener) {
        this.listener = listener;
    }

    public void onResult(int taskId, boolean success, String message) {
        Message msg = Message.obtain();
        msg.what = success ? 2 : 3;
        msg.arg1 = ErrorMessages.codeOf(message);
        listener.onVerifyResult(msg);
    }
}
