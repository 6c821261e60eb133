package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeMailListActivity;

/** The text of an empty bills folder fetches its mail. */
public class EmptyClickListener implements View.OnClickListener {
    private final PeMailListActivity activity;

    public EmptyClickListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        PeMailListActivity.syncAccount(activity, false);
    }
}
