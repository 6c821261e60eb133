package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class DeleteBackListener extends BackClickListener {
    public DeleteBackListener(Activity activity) {
        super(activity);
    }
}
