/*
 * Ends the mail list search when the search field loses focus, but only while a search is on, the
 * field is blank after trimming, and the search is not already closing.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeMailListActivity;

/** An empty search field that loses the focus ends the search. */
public class FocusListener implements View.OnFocusChangeListener {
    private final PeMailListActivity activity;

    public FocusListener(PeMailListActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && PeMailListActivity.searching
                && PeMailListActivity.getSearchEdit(activity).getText().toString().trim().length() == 0
                && !PeMailListActivity.isSearchClosing(activity)) {
            PeMailListActivity.closeSearch(activity);
        }
    }
}
