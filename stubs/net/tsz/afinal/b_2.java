// Stand-in for afinal's obfuscated FinalBitmap: the same loader with its short method names.
package net.tsz.afinal;

import android.content.Context;

public class b_2 extends FinalBitmap {

    private b_2(Context context) {
        super(context);
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /** Lets paused loading go on; loads here are never paused, so there is nothing to resume. */
    public void a() {
    }
}
