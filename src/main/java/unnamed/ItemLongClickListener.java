/*
 * Turns a long press on a mail row into edit mode with that mail checked.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import cn.cj.pe.activity.PeMailListActivity;

/** A long press on a mail starts edit mode with that mail selected. */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final PeMailListActivity activity;

    public ItemLongClickListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ExpandableListView list = PeMailListActivity.getListView(activity);
        // The flat list position also counts group headers, so it is converted to a packed group
        // and child position first.
        long packed = list.getExpandableListPosition(position);
        // Returns false for group headers, or when already editing, leaving the press to default
        // handling.
        if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD
                || PeMailListActivity.editing) {
            return false;
        }
        MailSummary mail = PeMailListActivity.getAdapter(activity).getChild(
                ExpandableListView.getPackedPositionGroup(packed), ExpandableListView.getPackedPositionChild(packed));
        PeMailListActivity.setEditMode(activity, true);
        // Checks the mail by id in the data manager, then refreshes the title bar and the rows to
        // show the new state.
        PeMailListActivity.getDataManager(activity).setChecked(mail.id, true);
        PeMailListActivity.updateTitleBar(activity);
        PeMailListActivity.getAdapter(activity).notifyDataSetChanged();
        // True consumes the press so no ordinary click follows it.
        return true;
    }
}
