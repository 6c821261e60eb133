package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class PasswordSecurityBackListener extends BackClickListener {
    public PasswordSecurityBackListener(Activity activity) {
        super(activity);
    }
}
