/*
 * Opens the tapped filter rule in the activity's editor.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.setup.PeMailFilterActivity;

/** A rule of the filter list opens in the editor. */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final PeMailFilterActivity activity;

    public ItemClickListener(PeMailFilterActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The rule comes from the row's tag, so the adapter must tag each row with its FilterRule.
        FilterRule rule = (FilterRule) view.getTag();
        // Stored as the selected filter before editing starts.
        PeMailFilterActivity.setSelectedFilter(activity, rule);
        PeMailFilterActivity.getFilterEditor(activity).edit(rule);
    }
}
