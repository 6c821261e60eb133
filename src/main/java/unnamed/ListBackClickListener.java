package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class ListBackClickListener extends BackClickListener {
    public ListBackClickListener(Activity activity) {
        super(activity);
    }
}
