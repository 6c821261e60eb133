package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class HelpBackClickListener extends BackClickListener {
    public HelpBackClickListener(Activity activity) {
        super(activity);
    }
}
