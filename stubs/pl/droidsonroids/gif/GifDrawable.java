// Stand-in for droidsonroids' GifDrawable: plays a GIF through android.graphics.Movie; a still image is shown as it is.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Plays from when it is made, a frame each time it is drawn. After each pass through the frames
 * the listeners are told; an image with one frame counts as played through at once.
 */
public class GifDrawable extends Drawable implements Animatable {

    private static final long FRAME_DELAY = 16;

    private final Movie movie;
    private final Bitmap still;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationListener> listeners = new ArrayList<AnimationListener>();
    private boolean running;
    private long passStart;
    private boolean recycled;
    private boolean scheduled;

    private final Runnable nextFrame = new Runnable() {
        public void run() {
            scheduled = false;
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            int duration = movie == null ? 0 : movie.duration();
            if (duration <= 0) {
                running = false;
                notifyCompleted();
                return;
            }
            // Passes repeat without end here, whereas the library stops the animation once the
            // loop count stored in the GIF is reached.
            if (now - passStart >= duration) {
                passStart = now;
                notifyCompleted();
            }
            invalidateSelf();
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        byte[] data;
        try {
            data = IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
        Movie decoded = null;
        try {
            decoded = Movie.decodeByteArray(data, 0, data.length);
        } catch (RuntimeException e) {
            // not a movie: shown as a still image
        }
        movie = decoded != null && decoded.width() > 0 && decoded.duration() > 0 ? decoded : null;
        // Data that is not a GIF is still shown here as a bitmap when BitmapFactory can decode it,
        // whereas the library's GifDrawable throws an IOException for it.
        still = movie == null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
        start();
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** Stops playing and lets go of the frames. */
    public void a() {
        stop();
        recycled = true;
        if (still != null) {
            still.recycle();
        }
    }

    @Override
    public void start() {
        if (!running && !recycled) {
            running = true;
            passStart = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
        scheduled = false;
        unscheduleSelf(nextFrame);
    }

    /** Stops and goes back to the first frame, so the next start plays from the beginning. */
    public void b() {
        stop();
        passStart = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    private void notifyCompleted() {
        for (AnimationListener l : new ArrayList<AnimationListener>(listeners)) {
            l.onAnimationCompleted();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : still != null ? still.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : still != null ? still.getHeight() : -1;
    }

    @Override
    public void draw(Canvas canvas) {
        if (recycled) {
            return;
        }
        int width = getIntrinsicWidth();
        int height = getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / (float) width, getBounds().height() / (float) height);
        if (movie != null) {
            movie.setTime((int) ((SystemClock.uptimeMillis() - passStart) % movie.duration()));
            movie.draw(canvas, 0, 0, paint);
        } else {
            canvas.drawBitmap(still, 0, 0, paint);
        }
        canvas.restore();
        if (running && !scheduled) {
            scheduled = true;
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
