/*
 * Runs off the main thread. It queries the type 103 contacts that match the filter and has
 * ContactPages collect them into a result. It then builds the page's grouped cursor from them,
 * keyed on pecontact_id with the sortkey column, and posts the result to the page's result handler
 * as message 1.
 */
package unnamed;

import android.database.Cursor;
import android.os.Message;

import cn.cj.pe.contact.PeContactSystemActivity;

import java.util.ArrayList;

/** Loads the copies of the phone's contacts that match the filter, merged with letter headings. */
public class ContactLoadThread extends Thread {
    protected final PeContactSystemActivity page;
    protected final String filter;

    public ContactLoadThread(PeContactSystemActivity page, String filter, boolean reload) {
        this.page = page;
        this.filter = filter;
    }

    @Override
    public void run() {
        ContactPages.Result result = new ContactPages.Result();
        result.filter = filter;
        Cursor c = AppConfig2.getInstance().queryContacts(103, filter);
        ContactPages.collect(c, result);
        result.cursor = page.buildGroupedCursor(c, new ArrayList(), new ArrayList(), "pecontact_id", "pecontact_id",
                "sortkey", MergedContactAdapter.COLUMNS, "detail", "_id");
        Message.obtain(page.resultHandler, 1, result).sendToTarget();
    }
}
