/*
 * Handles a collapse in the phone contacts list by clearing the page's remembered position when
 * the collapsed group is that one.
 */
package unnamed;

import android.widget.ExpandableListView;

import cn.cj.pe.contact.PeContactSystemActivity;

/** Remembers that no row of the phone contacts is open. */
public class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final PeContactSystemActivity page;

    public GroupCollapseListener(PeContactSystemActivity page) {
        this.page = page;
    }

    public void onGroupCollapse(int groupPosition) {
        if (page.selectedPosition == groupPosition) {
            // -1 means no row is remembered; collapsing a different group keeps the current value.
            page.selectedPosition = -1;
        }
    }
}
