/*
 * Delivers the results of contact work to the screen that asked for it, on the main thread. On the
 * contacts screen, message 2 removes dialog 6 and any other message removes dialog 5. Message 1
 * also empties both selection sets and leaves select mode, and ContactPages.refreshAll then runs
 * for every message. On the address book page only message 1 counts. A result whose filter no
 * longer matches the typed text is dropped and its cursor closed; otherwise it fills the page's
 * lists, adapter and empty view.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cj.pe.contact.PeContactActivity;
import cn.cj.pe.contact.PeContactMailActivity;

/**
 * The main-thread handler of a contacts screen. Contacts screen: 1 deleted, 2 imported (the
 * blocking dialog goes, the pages load again). Address book page: 1 the rows were loaded.
 */
public class ResultHandler extends Handler {
    private final Activity activity;

    public ResultHandler(Activity activity) {
        // Bound to the main looper, so handleMessage may touch views whatever thread sent the
        // message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A screen that is finishing ignores the message.
        if (activity.isFinishing()) {
            return;
        }
        if (activity instanceof PeContactActivity) {
            PeContactActivity screen = (PeContactActivity) activity;
            screen.removeDialog(msg.what == 2 ? 6 : 5);
            if (msg.what == 1) {
                PeContactActivity.getSelectedIds(screen).clear();
                PeContactActivity.getSelectedContactIds(screen).clear();
                screen.setSelectMode(false);
            }
            ContactPages.refreshAll(screen);
        } else if (activity instanceof PeContactMailActivity && msg.what == 1) {
            PeContactMailActivity page = (PeContactMailActivity) activity;
            ContactPages.Result result = (ContactPages.Result) msg.obj;
            // String.valueOf turns null into "null" on both sides, so a null filter matches a null
            // filter text. For example, a result for "an" that arrives after the user typed "ann"
            // is stale: its cursor is closed and the page is left as it was.
            if (!String.valueOf(result.filter).equals(String.valueOf(PeContactMailActivity.getFilterText(page)))) {
                result.cursor.close();
                return;
            }
            ContactPages.apply(result, PeContactMailActivity.getSectionList(page),
                    PeContactMailActivity.getExtraList(page), PeContactMailActivity.getGroupItems(page),
                    PeContactMailActivity.getContactList(page));
            // The adapter gets the new cursor only after the lists were filled from the same
            // result.
            PeContactMailActivity.getAdapter(page).changeMailCursor(result.cursor);
            // The flag is true only for a non-empty filter that matched no ids, that is, a search
            // that found nothing.
            PeContactMailActivity.refreshVisibility(page,
                    result.filter != null && result.filter.length() > 0 && result.ids.isEmpty());
            // The page reloads only when ContactPages.isCurrent reports it is the current one.
            if (ContactPages.isCurrent(page)) {
                page.reload();
            }
        }
    }
}
