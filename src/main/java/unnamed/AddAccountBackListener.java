package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class AddAccountBackListener extends BackClickListener {
    public AddAccountBackListener(Activity activity) {
        super(activity);
    }
}
