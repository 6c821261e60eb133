package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class PasswordDetailBackListener extends BackClickListener {
    public PasswordDetailBackListener(Activity activity) {
        super(activity);
    }
}
