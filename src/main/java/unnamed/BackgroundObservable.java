package unnamed;

import java.util.Observable;

/** The color the preview's background is dimmed to (red, green, blue 0-1); watchers are told. */
public class BackgroundObservable extends Observable {
    private float red = 1f;
    private float green = 1f;
    private float blue = 1f;

    public void setRed(float red) {
        this.red = red;
        setChanged();
    }

    public void setGreen(float green) {
        this.green = green;
        setChanged();
    }

    public void setBlue(float blue) {
        this.blue = blue;
        setChanged();
    }

    /** The color as ARGB. */
    public int getColor() {
        return 0xff000000 | ((int) (red * 255) << 16) | ((int) (green * 255) << 8) | (int) (blue * 255);
    }
}
