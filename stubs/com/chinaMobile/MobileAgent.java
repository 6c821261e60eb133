// Stand-in for the China Mobile analytics agent: an analytics service, so it records nothing.
package com.chinaMobile;

import android.content.Context;

public final class MobileAgent {

    private MobileAgent() {
    }

    public static void init(Context context, String appKey, String channel) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
