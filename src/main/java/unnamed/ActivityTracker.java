package unnamed;

import android.app.Activity;

import cn.cj.pe.PeApplication;

import com.chinaMobile.MobileAgent;

/** Hands each screen's resume and pause to the usage statistics agent. */
public class ActivityTracker {
    private static int resumed;

    public static void init() {
        resumed = 0;
    }

    public static void onResume(Activity activity) {
        resumed++;
        MobileAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        resumed = Math.max(0, resumed - 1);
        MobileAgent.onPause(activity);
    }

    /** True while a screen of the app is in front. */
    public static boolean isInFront() {
        return resumed > 0 || PeApplication.appContext == null;
    }
}
