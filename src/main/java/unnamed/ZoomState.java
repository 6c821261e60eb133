package unnamed;

import java.util.Observable;

/**
 * Pan and zoom of an image view: the centre of the shown part (0 to 1 of the image) and the
 * zoom, 1 showing the whole image. Observers redraw on every change.
 */
public class ZoomState extends Observable {
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float zoom = 1f;

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getZoom() {
        return zoom;
    }

    /** Horizontal zoom for the ratio of image aspect to view aspect. */
    public float getScaleX(float aspectRatio) {
        return Math.min(zoom, zoom * aspectRatio);
    }

    public float getScaleY(float aspectRatio) {
        return Math.min(zoom, zoom / aspectRatio);
    }

    public void setZoom(float zoom) {
        if (zoom != this.zoom) {
            this.zoom = zoom;
            setChanged();
        }
    }

    public void setCenter(float x, float y) {
        if (x != centerX || y != centerY) {
            centerX = x;
            centerY = y;
            setChanged();
        }
    }
}
