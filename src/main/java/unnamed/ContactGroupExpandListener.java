package unnamed;

import android.widget.ExpandableListView;

import cn.cj.pe.contact.PeContactMailActivity;

/** Rows of the address book have nothing to unfold: an expanded row closes again. */
public class ContactGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final PeContactMailActivity page;

    public ContactGroupExpandListener(PeContactMailActivity page) {
        this.page = page;
    }

    public void onGroupExpand(int groupPosition) {
        PeContactMailActivity.setSelectedIndex(page, groupPosition);
        PeContactMailActivity.getListView(page).collapseGroup(groupPosition);
    }
}
