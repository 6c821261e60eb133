/*
 * Opens search mode when the search header is tapped, unless the mail list is in edit mode, in
 * which case the tap is ignored.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeMailListActivity;

/** The search header above the mail opens the search. */
public class ToolbarClickListener implements View.OnClickListener {
    private final PeMailListActivity activity;

    public ToolbarClickListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!PeMailListActivity.editing) {
            PeMailListActivity.setSearchMode(activity, true);
        }
    }
}
