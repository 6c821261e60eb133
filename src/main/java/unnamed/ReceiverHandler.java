/*
 * Shows the text of message code 1 as a long toast through the application context, on the main
 * thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.cj.pe.PeApplication;
import cn.cj.pe.service.receiver.PeBroadcastReceiver;

/** Message 1 of the receiver's work: its text (obj) is shown. */
public class ReceiverHandler extends Handler {
    public ReceiverHandler(PeBroadcastReceiver receiver) {
        // Bound to the main looper, so the toast appears on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // Other codes and a null obj are ignored; String.valueOf turns any other object into its
        // string form.
        if (msg.what == 1 && msg.obj != null) {
            Toast.makeText(PeApplication.appContext, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
        }
    }
}
