/*
 * Focus handler for the search fields of two screens. On the mail list, gaining focus while no
 * search runs turns search mode on, and losing focus does nothing. On the contacts screen every
 * focus change, gained or lost, is passed to setupSearchOverlay.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import cn.cj.pe.activity.PeMailListActivity;
import cn.cj.pe.contact.PeContactActivity;

/** Focus on a search field opens the search of its screen. */
public class SearchFocusListener implements View.OnFocusChangeListener {
    private final Activity activity;

    public SearchFocusListener(Activity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (activity instanceof PeMailListActivity) {
            // searching is static, shared by all mail list instances; checking it keeps a repeated
            // focus from turning search mode on again.
            if (hasFocus && !PeMailListActivity.searching) {
                PeMailListActivity.setSearchMode((PeMailListActivity) activity, true);
            }
        } else if (activity instanceof PeContactActivity) {
            PeContactActivity.setupSearchOverlay((PeContactActivity) activity, hasFocus);
        }
    }
}
