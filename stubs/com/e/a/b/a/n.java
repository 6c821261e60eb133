// Stand-in for the image loader's loading listener (obfuscated name).
package com.e.a.b.a;

import android.view.View;

public class n {

    /** Called on the main thread when loading of the uri into the view starts. */
    public void a(String imageUri, View view) {
    }
}
