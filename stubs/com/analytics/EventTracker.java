// Stand-in for an analytics event tracker: an analytics service, so it records nothing.
package com.analytics;

import android.content.Context;

public final class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
    }
}
