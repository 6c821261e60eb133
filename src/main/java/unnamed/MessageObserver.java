package unnamed;

import android.os.Message;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactActivity;

/** Message 1: mail can't be sent to contacts without an account; the user is told. */
public class MessageObserver extends ContactCallback {
    private final PeContactActivity activity;

    public MessageObserver(PeContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.pe_contact_no_account, Toast.LENGTH_LONG).show();
        }
    }
}
