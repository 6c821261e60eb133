// Stand-in for the image loader's plain displayer: sets the bitmap on the view.
package com.e.a.b.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class e implements a_2 {

    @Override
    public void a(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
    }
}
