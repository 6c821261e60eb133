package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class SettingsBackListener extends BackClickListener {
    public SettingsBackListener(Activity activity) {
        super(activity);
    }
}
