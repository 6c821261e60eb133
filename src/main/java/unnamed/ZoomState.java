package unnamed;

import java.util.Observable;

/**
 * Pan and zoom of an image view, which observes it: the centre of the shown part (0 to 1 of the
 * image) and the zoom, 1 showing the whole image.
 */
public class ZoomState extends Observable {
    private final float centerX = 0.5f;
    private final float centerY = 0.5f;
    private final float zoom = 1f;

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /** Horizontal zoom for the ratio of image aspect to view aspect. */
    public float getScaleX(float aspectRatio) {
        return Math.min(zoom, zoom * aspectRatio);
    }

    public float getScaleY(float aspectRatio) {
        return Math.min(zoom, zoom / aspectRatio);
    }
}
