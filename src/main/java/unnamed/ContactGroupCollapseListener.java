/*
 * When the group that was selected collapses, the page's selected index is reset to -1, meaning
 * none. Collapsing any other group leaves the selection alone.
 */
package unnamed;

import android.widget.ExpandableListView;

import cn.cj.pe.contact.PeContactMailActivity;

/** Remembers that no row of the address book is open. */
public class ContactGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    private final PeContactMailActivity page;

    public ContactGroupCollapseListener(PeContactMailActivity page) {
        this.page = page;
    }

    public void onGroupCollapse(int groupPosition) {
        if (PeContactMailActivity.getSelectedIndex(page) == groupPosition) {
            PeContactMailActivity.setSelectedIndex(page, -1);
        }
    }
}
