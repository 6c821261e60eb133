// Stand-in for droidsonroids' GifImageView: an ImageView whose android:src is played as a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private GifDrawable gif;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            try {
                gif = new GifDrawable(getResources(), src);
                setImageDrawable(gif);
            } catch (IOException e) {
                // unreadable: the view keeps what ImageView made of the source
            }
        }
    }

    /** The drawable made from android:src, or null if there was none. */
    public GifDrawable getGifDrawable() {
        return gif;
    }
}
