// Stand-in for the image loader's bitmap displayer interface (obfuscated name).
package com.e.a.b.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface a_2 {

    void a(Bitmap bitmap, ImageView view);
}
