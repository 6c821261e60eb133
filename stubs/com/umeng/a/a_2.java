// Stand-in for the Umeng analytics agent (obfuscated name): an analytics service, so it records nothing.
package com.umeng.a;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** A screen was left. */
    public static void a(Context context) {
    }

    /** An event happened. */
    public static void a(Context context, String eventId) {
    }
}
