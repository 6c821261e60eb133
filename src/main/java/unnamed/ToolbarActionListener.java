/*
 * Dispatches a tap on the mail list toolbar, by the tapped view's id, to the matching action on
 * the activity. A view with any other id does nothing.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

/** The mail list's toolbar: sort, mark all read, edit, unread first, more (the account menu). */
public class ToolbarActionListener implements View.OnClickListener {
    private final PeMailListActivity activity;

    public ToolbarActionListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mail_tool_sort) {
            PeMailListActivity.showSortDialog(activity);
        } else if (id == R.id.mail_tool_mark_all_read) {
            PeMailListActivity.getDataManager(activity).markAllRead();
        } else if (id == R.id.mail_tool_edit) {
            // Edit turns the list's edit mode on; this listener never turns it off.
            PeMailListActivity.setEditMode(activity, true);
        } else if (id == R.id.mail_tool_filter) {
            // The filter button applies sort mode 3, the unread-first order.
            PeMailListActivity.applySortMode(activity, 3);
        } else if (id == R.id.mail_tool_more) {
            PeMailListActivity.showAccountMenu(activity);
        }
    }
}
