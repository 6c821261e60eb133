/*
 * Caches the color of the BackgroundObservable it watches, starting at opaque white until the
 * first notice arrives.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

/** Follows a BackgroundObservable: the last color it told. */
public class Dimmer implements Observer {
    private int color = 0xffffffff;

    public void watch(BackgroundObservable observable) {
        observable.addObserver(this);
    }

    public void update(Observable observable, Object arg) {
        // The cast means only BackgroundObservable instances may be watched.
        color = ((BackgroundObservable) observable).getColor();
    }

    public int getColor() {
        return color;
    }
}
