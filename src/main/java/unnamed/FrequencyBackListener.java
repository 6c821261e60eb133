package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class FrequencyBackListener extends BackClickListener {
    public FrequencyBackListener(Activity activity) {
        super(activity);
    }
}
