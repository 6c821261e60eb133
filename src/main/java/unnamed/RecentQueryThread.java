/*
 * Runs on its own thread, queries the recent contacts for a filter, gathers them into a result and
 * posts that result as message 1 to the page's UI handler. The handler then owns the cursor and
 * either shows it or closes it.
 */
package unnamed;

import android.database.Cursor;
import android.os.Message;

import cn.cj.pe.contact.PeContactRecentActivity;

/** Loads the recent contacts that match the filter; the page's handler shows them. */
public class RecentQueryThread extends Thread {
    protected final PeContactRecentActivity page;
    protected final String filter;

    public RecentQueryThread(PeContactRecentActivity page, String filter, boolean isFilter) {
        this.page = page;
        this.filter = filter;
    }

    @Override
    public void run() {
        // The filter travels with the result so the handler can drop it if the typed text changed
        // meanwhile.
        ContactPages.Result result = new ContactPages.Result();
        result.filter = filter;
        Cursor c = AppConfig2.getInstance().queryContacts(Contact.TYPE_RECENT, filter);
        ContactPages.collect(c, result);
        result.cursor = c;
        // The cursor is not closed here; it belongs to the receiving handler from this point.
        Message.obtain(PeContactRecentActivity.getUiHandler(page), 1, result).sendToTarget();
    }
}
