/*
 * Takes the result of a recent contacts query onto the main thread. It checks whether the result
 * is still wanted, then updates the page's lists, adapter and empty view, and reloads the page if
 * it is current.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.contact.PeContactRecentActivity;

/** Message 1: the recent contacts were loaded; the page shows them and hands over its lists. */
public class RecentUiHandler extends Handler {
    private final PeContactRecentActivity page;

    public RecentUiHandler(PeContactRecentActivity page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        ContactPages.Result result = (ContactPages.Result) msg.obj;
        if (page.isFinishing()
                || !String.valueOf(result.filter).equals(String.valueOf(PeContactRecentActivity.getFilterText(page)))) {
            // A dropped result never reaches the adapter, so its cursor has to be closed here.
            result.cursor.close();
            return;
        }
        ContactPages.apply(result, PeContactRecentActivity.getRecentList(page), PeContactRecentActivity.getExtraList(page),
                PeContactRecentActivity.getGroupItems(page), PeContactRecentActivity.getContactList(page));
        // changeCursor closes the cursor the adapter held before.
        PeContactRecentActivity.getAdapter(page).changeCursor(result.cursor);
        PeContactRecentActivity.refreshVisibility(page, result.ids.isEmpty());
        if (ContactPages.isCurrent(page)) {
            page.reload();
        }
    }
}
