package unnamed;

import android.database.Cursor;
import android.os.Message;

import cn.cj.pe.contact.PeContactComposerActivity;

/** Counts the contacts of a picker group (0 recent, 1 address book, 2 phone) that match the search. */
public class LookupThread extends Thread {
    private final PeContactComposerActivity activity;
    private final String searchText;
    private final int group;

    public LookupThread(PeContactComposerActivity activity, String searchText, int group) {
        this.activity = activity;
        this.searchText = searchText;
        this.group = group;
    }

    @Override
    public void run() {
        Cursor c = GroupAdapter.queryGroup(group, searchText);
        int count = c.getCount();
        c.close();
        Message msg = Message.obtain(PeContactComposerActivity.getHandler(activity), count > 0 ? 1 : 2, group, 0);
        msg.sendToTarget();
    }
}
