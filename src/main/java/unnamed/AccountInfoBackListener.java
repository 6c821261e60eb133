package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class AccountInfoBackListener extends BackClickListener {
    public AccountInfoBackListener(Activity activity) {
        super(activity);
    }
}
