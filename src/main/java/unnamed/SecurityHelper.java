package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cj.pe.activity.setup.PePasswordCheckActivity;

/** The password protection of the app, when leaving it. */
public class SecurityHelper {
    /** Password protection is on: leaving asks for the password. */
    public static boolean shouldConfirm(Context context) {
        return DisplayUtil.isLockEnabled();
    }

    /** Asks for the password; the check screen goes on from there. */
    public static void confirm(Activity activity) {
        activity.startActivity(new Intent(activity, PePasswordCheckActivity.class));
    }
}
