// Stand-in for the image loader's fade-in displayer.
package com.e.a.b.c;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class c implements a_2 {

    @Override
    public void a(Bitmap bitmap, ImageView view) {
        view.setImageBitmap(bitmap);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(500);
        view.startAnimation(fade);
    }
}
