// Stand-in for the Tencent statistics agent's event call (obfuscated name): records nothing.
package com.tencent.stat;

import android.content.Context;

public final class f {

    private f() {
    }

    public static void a(Context context, String event, String value) {
    }
}
