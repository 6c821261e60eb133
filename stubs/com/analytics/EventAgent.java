// Stand-in for an analytics event agent: an analytics service, so it records nothing.
package com.analytics;

import android.content.Context;

public final class EventAgent {

    private EventAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
