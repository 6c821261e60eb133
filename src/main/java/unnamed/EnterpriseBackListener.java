package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class EnterpriseBackListener extends BackClickListener {
    public EnterpriseBackListener(Activity activity) {
        super(activity);
    }
}
