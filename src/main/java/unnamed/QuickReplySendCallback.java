package unnamed;

import android.content.Context;
import android.widget.Toast;

import cn.cj.pe.R;

/** Says whether the quick reply went out (the reader may be closed by then). */
public class QuickReplySendCallback implements DownloadManager.Listener {
    private final Context context;

    public QuickReplySendCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onResult(int taskId, boolean success, String message) {
        Toast.makeText(context, success ? R.string.pe_mail_sent : R.string.pe_mail_send_failed, Toast.LENGTH_SHORT)
                .show();
    }
}
