// Stand-in for afinal's FinalBitmap: shows images from urls in ImageViews, through Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

    private static DisplayImageOptions options;

    protected FinalBitmap(Context context) {
        synchronized (FinalBitmap.class) {
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).threadPoolSize(3).build());
            }
            if (options == null) {
                options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
            }
        }
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /** Loads the image at the url in the background and then shows it in the view. */
    public void display(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
