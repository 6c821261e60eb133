package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class MainSettingsBackListener extends BackClickListener {
    public MainSettingsBackListener(Activity activity) {
        super(activity);
    }
}
