// Stand-in for afinal's FinalBitmap: shows images from urls in ImageViews, through the image loader stand-in.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.e.a.b.d_2;
import com.e.a.b.e_2;
import com.e.a.b.f_2;
import com.e.a.b.h;

public class FinalBitmap {

    private static d_2 options;

    protected FinalBitmap(Context context) {
        synchronized (FinalBitmap.class) {
            if (!f_2.a().isInited()) {
                f_2.a().a(new h(context).a(3).b());
            }
            if (options == null) {
                options = new e_2().b(true).a();
            }
        }
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /** Loads the image at the url in the background and then shows it in the view. */
    public void display(ImageView view, String url) {
        f_2.a().a(url, view, options);
    }
}
