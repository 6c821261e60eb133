/*
 * Opens the tapped mail row through the mail list screen, passing its id and flags. While a search
 * is active, it also passes the search keyword and the row's view holder.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

/** A tap on a mail row opens (or in edit mode selects) the mail. */
public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final PeMailListActivity activity;

    public ChildClickListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        MailSummary mail = PeMailListActivity.getAdapter(activity).getChild(groupPosition, childPosition);
        View row = v.findViewById(R.id.MIContent);
        // A row without the content view gives a null holder.
        Object holder = row == null ? null : row.getTag(MailListAdapter.TAG_HOLDER);
        String keyword = PeMailListActivity.searching ? PeMailListActivity.getSearchKeyword(activity) : null;
        activity.onMailClicked(mail.id, mail.flags, keyword, keyword == null ? null : holder);
        // Returning true marks the click as handled, so the list does nothing more with it.
        return true;
    }
}
