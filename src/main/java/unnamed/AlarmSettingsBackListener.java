package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class AlarmSettingsBackListener extends BackClickListener {
    public AlarmSettingsBackListener(Activity activity) {
        super(activity);
    }
}
