package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class RegisterBackClickListener extends BackClickListener {
    public RegisterBackClickListener(Activity activity) {
        super(activity);
    }
}
