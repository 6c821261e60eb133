// Stand-in for the image loader's unlimited disk cache: one file per image uri in a folder.
package com.e.a.a.a.a;

import com.e.a.a.a.b_2;

import java.io.File;

public class c implements b_2 {

    private final File dir;

    public c(File cacheDir) {
        this.dir = cacheDir;
    }

    @Override
    public File a(String imageUri) {
        dir.mkdirs();
        return new File(dir, Integer.toHexString(imageUri.hashCode()));
    }
}
