package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.contact.PeContactComposerActivity;

/**
 * The picker's main-thread handler: message 1 (arg1: the group) says a group has contacts for
 * the search, so it opens; message 2 closes it.
 */
public class ComposerHandler extends Handler {
    private final PeContactComposerActivity activity;

    public ComposerHandler(PeContactComposerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            PeContactComposerActivity.getContactListView(activity).expandGroup(msg.arg1);
        } else if (msg.what == 2) {
            PeContactComposerActivity.getContactListView(activity).collapseGroup(msg.arg1);
        }
    }
}
