/*
 * Backs a two-level contact picker list where each group row's _id selects a contact type and its
 * children are that type's contacts matching the activity's search text. Children come from
 * queryGroup, which keeps only contacts whose detail is a mail address and copies them into an
 * in-memory cursor. Binding a child row wires a tap that adds the contact's address, with its
 * display name, to the composer activity.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactComposerActivity;
import cn.cj.pe.mail.LocalAddress;

/**
 * The picker's contacts in three groups: recent (0), the address book (1) and the phone (2). A
 * tap on a contact's address adds it to the active recipient field.
 */
public class GroupAdapter extends CursorTreeAdapter {
    /**
     * Indexed by the group number; index 2 holds type 103.
     */
    private static final int[] TYPES = { Contact.TYPE_RECENT, Contact.TYPE_USER, 103 };
    private final PeContactComposerActivity activity;

    public GroupAdapter(Context context, Cursor groups, PeContactComposerActivity activity) {
        super(groups, context, true);
        this.activity = activity;
    }

    /** The addresses (mail addresses only) of a group's contacts that match the search. */
    static Cursor queryGroup(int group, String search) {
        // The group is clamped to 0..2 before indexing, so 5 uses TYPES[2] and -1 uses TYPES[0].
        Cursor all = AppConfig2.getInstance().queryContacts(TYPES[Math.max(0, Math.min(2, group))], search);
        android.database.MatrixCursor emails = new android.database.MatrixCursor(AppConfig2.LIST_COLUMNS);
        int detail = all.getColumnIndexOrThrow("detail");
        while (all.moveToNext()) {
            if (EmailValidator.isEmail(all.getString(detail))) {
                Object[] row = new Object[AppConfig2.LIST_COLUMNS.length];
                for (int i = 0; i < row.length; i++) {
                    // Each LIST_COLUMNS column is looked up by name; a column the source lacks is
                    // stored as null, and every value is copied as a string.
                    int col = all.getColumnIndex(AppConfig2.LIST_COLUMNS[i]);
                    row[i] = col < 0 ? null : all.getString(col);
                }
                emails.addRow(row);
            }
        }
        // The source cursor is closed here because only the copied rows are returned.
        all.close();
        return emails;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        int group = groupCursor.getInt(groupCursor.getColumnIndexOrThrow("_id"));
        // The search text is read each time a group's children are requested, so the children
        // follow the current search.
        return queryGroup(group, PeContactComposerActivity.getSearchText(activity));
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pe_picker_group, parent, false);
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        ((TextView) view.findViewById(R.id.pe_picker_group_name)).setText(
                cursor.getString(cursor.getColumnIndexOrThrow("GROUP_NAME")));
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.pe_picker_item, parent, false);
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
        final String name = cursor.getString(cursor.getColumnIndexOrThrow("displayname"));
        final String address = cursor.getString(cursor.getColumnIndexOrThrow("detail"));
        ((TextView) view.findViewById(R.id.pe_picker_item_name)).setText(name);
        ((TextView) view.findViewById(R.id.pe_picker_item_address)).setText(address);
        // Set on every bind so that a recycled row adds the contact it now shows, using the name
        // and address captured above.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PeContactComposerActivity.addAddressFor(activity, new LocalAddress(address, name));
            }
        });
    }
}
