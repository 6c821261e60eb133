package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class BackClickListener2 extends BackClickListener {
    public BackClickListener2(Activity activity) {
        super(activity);
    }
}
