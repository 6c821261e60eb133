package unnamed;

import android.widget.ExpandableListView;

import cn.cj.pe.contact.PeContactSystemActivity;

/** Rows of the phone contacts have nothing to unfold: an expanded row closes again. */
public class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final PeContactSystemActivity page;

    public GroupExpandListener(PeContactSystemActivity page) {
        this.page = page;
    }

    public void onGroupExpand(int groupPosition) {
        page.selectedPosition = groupPosition;
        page.listView.collapseGroup(groupPosition);
    }
}
