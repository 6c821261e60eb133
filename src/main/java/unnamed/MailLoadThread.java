/*
 * Runs the address book search on its own thread: it queries user-type contacts matching the
 * filter, gathers them into a ContactPages.Result, has the page build the merged cursor, and posts
 * the result to the page's handler.
 */
package unnamed;

import android.database.Cursor;
import android.os.Message;

import cn.cj.pe.contact.PeContactMailActivity;

import java.util.ArrayList;

/** Loads the address book contacts that match the filter, merged by contact with letter headings. */
public class MailLoadThread extends Thread {
    protected final PeContactMailActivity page;
    protected final String filter;

    public MailLoadThread(PeContactMailActivity page, String filter, boolean isFilter) {
        this.page = page;
        this.filter = filter;
    }

    @Override
    public void run() {
        ContactPages.Result result = new ContactPages.Result();
        result.filter = filter;
        Cursor c = AppConfig2.getInstance().queryContacts(Contact.TYPE_USER, filter);
        ContactPages.collect(c, result);
        result.cursor = page.buildMergedCursor(c, new ArrayList(), new ArrayList(), "pecontact_id", "pecontact_id",
                "sortkey", MergedContactAdapter.COLUMNS, "detail", "_id");
        // The handler gets what 1 with the Result as obj; the filter stored in it lets the
        // receiver tell which search produced it.
        Message.obtain(PeContactMailActivity.getResultHandler(page), 1, result).sendToTarget();
    }
}
