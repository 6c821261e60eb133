// Stand-in for an analytics event agent (obfuscated name): an analytics service, so it records nothing.
package com.b;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    public static void a(Context context, String eventId) {
    }

    public static void a(Context context, String eventId, String label) {
    }
}
