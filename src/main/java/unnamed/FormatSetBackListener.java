package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class FormatSetBackListener extends BackClickListener {
    public FormatSetBackListener(Activity activity) {
        super(activity);
    }
}
