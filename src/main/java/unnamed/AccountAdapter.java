package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import cn.cj.pe.activity.PeAccountListItem;
import cn.cj.pe.activity.PeFolderListActivity;

/** The rows of the account lists: title, address and icon of each account. */
public class AccountAdapter extends CursorAdapter {
    private final PeFolderListActivity folderList;

    public AccountAdapter(Context context, Cursor cursor) {
        this(context, null, cursor);
    }

    /** In the folder list, the account that is open is shown selected. */
    public AccountAdapter(Context context, PeFolderListActivity folderList, Cursor cursor) {
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        this.folderList = folderList;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new PeAccountListItem(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((PeAccountListItem) view).bindCursor(cursor);
        if (folderList != null) {
            view.setSelected(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                    == PeFolderListActivity.getAccountId(folderList));
        }
    }
}
