/*
 * Main-thread handler that puts a finished phone contacts load into the page; messages other than
 * 1 are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import cn.cj.pe.contact.PeContactSystemActivity;

/** Message 1: the phone contacts were loaded; the page shows them and hands over its lists. */
public class ResultHandler2 extends Handler {
    private final PeContactSystemActivity page;

    public ResultHandler2(PeContactSystemActivity page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        ContactPages.Result result = (ContactPages.Result) msg.obj;
        // When the page is finishing, or the result's filter differs from the current query (null
        // compared as "null"), the cursor is closed so it is not kept. The page stays unchanged.
        if (page.isFinishing() || !String.valueOf(result.filter).equals(String.valueOf(page.query))) {
            result.cursor.close();
            return;
        }
        ContactPages.apply(result, page.pendingIds, page.hiddenIds, page.contactIds, page.contacts);
        page.adapter.setCursor(result.cursor);
        // The header shows only when the result has no ids.
        page.headerView.setVisibility(result.ids.isEmpty() ? View.VISIBLE : View.GONE);
        if (ContactPages.isCurrent(page)) {
            page.reload();
        }
    }
}
