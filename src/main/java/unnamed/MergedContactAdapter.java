/*
 * Shows a merged contacts cursor as a flat expandable list: every cursor row is a group, and no
 * group has children. Rows whose first column is negative are letter headings drawn from their
 * sort key. Other rows are contacts drawn with their display name and details. Subclasses supply
 * the selection lists passed to each row's binding, and swap replaces the cursor and refreshes the
 * list.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * The rows of a merged contacts cursor (columns pecontact_id, displayname, sortkey, detail,
 * details): one per contact, letter headings (negative ids) between. The rows have no children.
 */
public abstract class MergedContactAdapter extends BaseExpandableListAdapter {
    protected final Activity page;
    protected Cursor cursor;

    protected MergedContactAdapter(Activity page, Cursor cursor, int mode) {
        this.page = page;
        this.cursor = cursor;
    }

    /** The page's selection lists and its ids: selected ids, selected contact ids, addresses, all. */
    protected abstract List[] lists();

    protected void swap(Cursor newCursor) {
        // The old cursor is closed unless it is the same object, so swapping in the current cursor
        // again does not close it.
        if (cursor != null && cursor != newCursor) {
            cursor.close();
        }
        cursor = newCursor;
        notifyDataSetChanged();
    }

    /** The position of a letter's heading, -1 when there is none. */
    public int findSection(String letter) {
        if (cursor == null) {
            return -1;
        }
        // Walks every row from the top, so the cost grows with the cursor's size. The first
        // heading whose column 1 matches the letter, ignoring case, wins.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            if (cursor.getInt(0) < 0 && letter.equalsIgnoreCase(cursor.getString(1))) {
                return i;
            }
        }
        return -1;
    }

    public int getGroupCount() {
        // A missing or closed cursor shows as an empty list.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return Integer.valueOf(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getGroupId(int groupPosition) {
        // Moves the shared cursor, so any later reader must position it again.
        cursor.moveToPosition(groupPosition);
        return cursor.getLong(0);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : ContactRowView.inflate(page, parent);
        cursor.moveToPosition(groupPosition);
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("pecontact_id"));
        // Headings show the section letter of their sort key; contacts show their display name.
        String name = cursor.getString(cursor.getColumnIndexOrThrow(id < 0 ? "sortkey" : "displayname"));
        if (id < 0 && name != null) {
            name = SortKeyUtil.sectionLetter(name);
        }
        List[] l = lists();
        // The four lists are passed in the order lists() returns them.
        ContactRowView.bind(page, row, id, name, cursor.getString(cursor.getColumnIndexOrThrow("details")), l[0], l[1],
                l[2], l[3]);
        return row;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return new View(page);
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /** The merged cursor's columns. */
    public static final String[] COLUMNS = { "pecontact_id", "displayname", "sortkey", "detail", "details" };
}
