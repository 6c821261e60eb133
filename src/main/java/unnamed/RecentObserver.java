/*
 * Reloads the recent contacts page whenever the observed content changes, keeping whatever filter
 * is typed at that moment.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import cn.cj.pe.contact.PeContactRecentActivity;

/** The recent contacts changed: the page loads them again. */
public class RecentObserver extends ContentObserver {
    private final PeContactRecentActivity page;

    public RecentObserver(PeContactRecentActivity page, Handler handler) {
        super(handler);
        this.page = page;
    }

    @Override
    public void onChange(boolean selfChange) {
        String filter = PeContactRecentActivity.getFilterText(page);
        // A null filter is passed as "", and filtering is on only when the text is non-empty.
        page.startQuery(filter != null && filter.length() > 0, filter == null ? "" : filter);
    }
}
