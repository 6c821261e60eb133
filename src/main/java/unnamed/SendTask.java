/*
 * Forwards each download-manager result of the outgoing-server check to the callback given at
 * construction, as a success flag and a message.
 */
package unnamed;

import cn.cj.pe.activity.PeSendCheckActivity;

/** The outgoing-server check of the send settings screen. */
public class SendTask implements DownloadManager.Listener {
    private final SendCallback callback;

    public SendTask(PeSendCheckActivity activity, SendCallback callback) {
        this.callback = callback;
    }

    public void onResult(int taskId, boolean success, String message) {
        callback.onChecked(success, message);
    }
}
