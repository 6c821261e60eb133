/*
 * A main-thread handler for the contacts screen. Every message, whatever its content, reloads all
 * pages through ContactPages unless the activity is already finishing.
 */
package unnamed;

import android.os.Message;

import cn.cj.pe.contact.PeContactActivity;

/** Contacts changed elsewhere: the contacts screen's pages load again. */
public class ContactObserver extends ContactCallback {
    private final PeContactActivity activity;

    public ContactObserver(PeContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isFinishing()) {
            ContactPages.refreshAll(activity);
        }
    }
}
