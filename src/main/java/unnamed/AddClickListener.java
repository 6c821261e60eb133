/*
 * Clears the filter screen's selected rule before opening its editor with no rule, so both the
 * selection and the editor start empty.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.setup.PeMailFilterActivity;

/** "Add a rule": the editor opens empty. */
public class AddClickListener implements View.OnClickListener {
    private final PeMailFilterActivity activity;

    public AddClickListener(PeMailFilterActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The selection is cleared first, so the rule picked earlier is not left selected while
        // the editor edits null.
        PeMailFilterActivity.setSelectedFilter(activity, null);
        PeMailFilterActivity.getFilterEditor(activity).edit(null);
    }
}
