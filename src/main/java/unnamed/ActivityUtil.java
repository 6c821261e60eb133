package unnamed;

import android.app.Activity;

/** Leaves the guide for the mail of all accounts. */
public class ActivityUtil {
    public static void openHome(Activity activity) {
        MailNavigator.openMain(activity, 0L);
        activity.finish();
    }
}
