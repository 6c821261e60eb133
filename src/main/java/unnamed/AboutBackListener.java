package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class AboutBackListener extends BackClickListener {
    public AboutBackListener(Activity activity) {
        super(activity);
    }
}
