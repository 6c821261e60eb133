/*
 * Adapts a cursor of recent contacts to list rows. ContactRowView builds and fills each row, and
 * every row also gets the page's group, contact and recent lists so that it reflects the page's
 * current state.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import cn.cj.pe.contact.PeContactRecentActivity;

/** The rows of the recent contacts page, newest first. */
public class RecentContactAdapter extends CursorAdapter {
    private final PeContactRecentActivity page;

    public RecentContactAdapter(Context context, PeContactRecentActivity page, Cursor cursor) {
        // The final false turns off automatic requery; new data arrives only through changeCursor.
        super(context, cursor, false);
        this.page = page;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return ContactRowView.inflate(page, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // The three columns are looked up by name, so a cursor without pecontact_id, displayname
        // or detail throws IllegalArgumentException here.
        ContactRowView.bind(page, view, c.getInt(c.getColumnIndexOrThrow("pecontact_id")),
                c.getString(c.getColumnIndexOrThrow("displayname")), c.getString(c.getColumnIndexOrThrow("detail")),
                PeContactRecentActivity.getGroupItems(page), PeContactRecentActivity.getContactList(page), null,
                PeContactRecentActivity.getRecentList(page));
    }
}
