package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class PasswordCheckBackListener extends BackClickListener {
    public PasswordCheckBackListener(Activity activity) {
        super(activity);
    }
}
