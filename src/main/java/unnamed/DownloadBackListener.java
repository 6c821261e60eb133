package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class DownloadBackListener extends BackClickListener {
    public DownloadBackListener(Activity activity) {
        super(activity);
    }
}
