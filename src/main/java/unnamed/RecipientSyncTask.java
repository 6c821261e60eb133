/*
 * Marks each address that mail was sent to as a recent contact, using its personal name and
 * address. It can run on any thread after the caller's list has changed.
 */
package unnamed;

import android.content.Context;

import cn.cj.pe.mail.LocalAddress;

import java.util.ArrayList;
import java.util.List;

/** Mail went to these addresses: they become (or stay) recent contacts. */
public class RecipientSyncTask implements Runnable {
    private final Context context;
    private final List addresses;

    public RecipientSyncTask(Context context, List addresses) {
        // The application context is kept, so the task does not hold on to the calling activity.
        this.context = context.getApplicationContext();
        // A copy, so later changes to the caller's list do not affect this run.
        this.addresses = new ArrayList(addresses);
    }

    public void run() {
        for (Object o : addresses) {
            // Every element must be a LocalAddress, or the cast throws ClassCastException.
            LocalAddress address = (LocalAddress) o;
            ContactDao.touchRecent(context.getContentResolver(), address.getPersonal(), address.getAddress());
        }
    }
}
