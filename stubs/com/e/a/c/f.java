// Stand-in for the image loader's storage helper (obfuscated name).
package com.e.a.c;

import android.content.Context;

import java.io.File;

public final class f {

    private f() {
    }

    /** The cache folder at the given path, made if missing; the app's cache folder if it can't be. */
    public static File a(Context context, String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return context.getCacheDir();
        }
        return dir;
    }
}
