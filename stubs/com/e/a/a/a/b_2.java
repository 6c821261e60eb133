// Stand-in for the image loader's disk cache interface (obfuscated name).
package com.e.a.a.a;

import java.io.File;

public interface b_2 {

    /** The file that holds (or will hold) the image of the uri. */
    File a(String imageUri);
}
