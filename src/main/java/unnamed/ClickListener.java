package unnamed;

import android.app.Activity;
import android.view.View;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

/** The click handler of a screen's buttons, by view id. */
public class ClickListener implements View.OnClickListener {
    private final Activity activity;

    public ClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity instanceof PeMailListActivity) {
            onMailListClick((PeMailListActivity) activity, v);
        }
    }

    /** Search bar: clear empties the field, back, cancel and the mask end the search. */
    private static void onMailListClick(PeMailListActivity list, View v) {
        int id = v.getId();
        if (id == R.id.mail_search_clear) {
            PeMailListActivity.getSearchEdit(list).setText("");
        } else if (id == R.id.mail_search_edit) {
            PeMailListActivity.setSearchMode(list, true);
        } else {
            PeMailListActivity.closeSearch(list);
        }
    }
}
