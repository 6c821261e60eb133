/*
 * Draws a bitmap scaled and panned by a shared ZoomState, which this view observes so that each
 * change to that state triggers a redraw. The image comes from setImage and the zoom state from
 * setZoomState. Nothing is drawn until both are present and the bitmap is not recycled. The aspect
 * factor handed to the zoom state depends on both the bitmap and view sizes, so it is recomputed
 * when either changes. Touch events are passed on to a Gallery when one is set.
 */
package cn.cj.pe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import java.util.Observable;
import java.util.Observer;

import unnamed.ZoomState;

/**
 * A view that displays an image and can draw a zoomed portion of it.
 * Call {@link #setZoomState(ZoomState)} to specify the {@link ZoomState}
 * object used to determine zoom level and pan offset. This view registers
 * itself as an Observer of the ZoomState and redraws on every update.
 */
public class ImageZoomView extends View implements Observer {
    private Bitmap bitmap;
    /**
     * Bitmap aspect divided by view aspect. An 800x600 bitmap in a 400x600 view gives 1.333 /
     * 0.667 = 2. The old value is kept while no bitmap is set.
     */
    private float aspectRatio;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private ZoomState zoomState;

    private Gallery gallery;

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageZoomView(Context context) {
        super(context);
    }

    private void updateAspectRatio() {
        if (bitmap != null) {
            float photoAspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            float viewAspectRatio = (float) getWidth() / getHeight();
            aspectRatio = photoAspectRatio / viewAspectRatio;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (zoomState == null) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float panX = zoomState.getCenterX();
        float panY = zoomState.getCenterY();
        // View pixels per bitmap pixel on each axis. A 400-pixel-wide view, an 800-pixel bitmap
        // and a zoom-state scale of 2 give zoomX = 400 * 2 / 800 = 1.
        float zoomX = viewWidth * zoomState.getScaleX(aspectRatio) / bitmapWidth;
        float zoomY = viewHeight * zoomState.getScaleY(aspectRatio) / bitmapHeight;

        // Setup source and destination rectangles
        srcRect.left = (int)(panX * bitmapWidth - viewWidth / (zoomX * 2));
        srcRect.top = (int)(panY * bitmapHeight - viewHeight / (zoomY * 2));
        srcRect.right = (int)(srcRect.left + viewWidth / zoomX);
        srcRect.bottom = (int)(srcRect.top + viewHeight / zoomY);
        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = viewWidth;
        dstRect.bottom = viewHeight;

        // Adjust source rectangle so that it fits within the source image.
        if (srcRect.left < 0) {
            dstRect.left += -srcRect.left * zoomX;
            srcRect.left = 0;
        }
        if (srcRect.right > bitmapWidth) {
            dstRect.right -= (srcRect.right - bitmapWidth) * zoomX;
            srcRect.right = bitmapWidth;
        }
        if (srcRect.top < 0) {
            dstRect.top += -srcRect.top * zoomY;
            srcRect.top = 0;
        }
        if (srcRect.bottom > bitmapHeight) {
            dstRect.bottom -= (srcRect.bottom - bitmapHeight) * zoomY;
            srcRect.bottom = bitmapHeight;
        }

        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed,left,top,right,bottom);
        // Width and height are known only after layout, so the aspect factor is refreshed here.
        updateAspectRatio();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture, so the following move and up events also reach
        // this view to be forwarded.
        if (this.gallery != null) {
            this.gallery.onTouchEvent(event);
        }
        return true;

    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateAspectRatio();
        invalidate();
    }

    public void setMyGallery(Gallery gallery){
        this.gallery = gallery;
    }

    public void setZoomState(ZoomState state) {
        // Detaches from the previous state first, so that state no longer triggers redraws here.
        if (zoomState != null) {
            zoomState.deleteObserver(this);
        }
        zoomState = state;
        zoomState.addObserver(this);
        invalidate();
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }
}
