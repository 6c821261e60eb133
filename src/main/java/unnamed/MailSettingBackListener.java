package unnamed;

import android.app.Activity;

/** The back button of a title bar: the screen closes. */
public class MailSettingBackListener extends BackClickListener {
    public MailSettingBackListener(Activity activity) {
        super(activity);
    }
}
