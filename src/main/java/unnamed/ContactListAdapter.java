/*
 * Hands MergedContactAdapter the phone contacts page's four lists and lets the page swap the
 * cursor. lists() builds its array from the page's fields on each call, so it sees the lists the
 * page holds at that moment.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import cn.cj.pe.contact.PeContactSystemActivity;

import java.util.List;

/** The phone contacts page's rows. */
public class ContactListAdapter extends MergedContactAdapter {
    private final PeContactSystemActivity systemPage;

    public ContactListAdapter(Context context, Cursor cursor, PeContactSystemActivity page, int mode) {
        super(page, cursor, mode);
        this.systemPage = page;
    }

    @Override
    protected List[] lists() {
        return new List[] { systemPage.contactIds, systemPage.contacts, systemPage.groupList, systemPage.pendingIds };
    }

    public void setCursor(Cursor c) {
        swap(c);
    }

    public Cursor getCursor() {
        return cursor;
    }
}
