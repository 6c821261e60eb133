package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class ServiceSettingsBackListener extends BackClickListener {
    public ServiceSettingsBackListener(Activity activity) {
        super(activity);
    }
}
