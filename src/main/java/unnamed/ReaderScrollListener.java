/*
 * Hides the soft keyboard as soon as the list starts moving, whether by touch scrolling or by a
 * fling; the activity comes from the superclass.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/** Scrolling in the reader puts the keyboard away. */
public class ReaderScrollListener extends ScrollListener {
    public ReaderScrollListener(Activity activity) {
        super(activity);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is left out, so the keyboard is hidden once at the start of a scroll
        // and not again when it stops.
        if (scrollState != SCROLL_STATE_IDLE) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
