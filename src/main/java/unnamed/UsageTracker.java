package unnamed;

import android.content.Context;

import com.chinaMobile.MobileAgent;

/** Reports a use of a feature to the analytics agent. */
public class UsageTracker {
    public static void trackEvent(Context context, String event) {
        MobileAgent.onEvent(context, event);
    }
}
