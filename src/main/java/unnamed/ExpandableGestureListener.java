/*
 * Turns a horizontal fling into opening or closing the touched row of the sliding list. onDown
 * records where the touch started, and onFling checks the gesture and passes the start event and
 * direction to the list.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.cj.pe.sliding.SlidingExpandableListView;

/** A horizontal fling on a row opens it (to the left) or closes it (to the right). */
public class ExpandableGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final SlidingExpandableListView list;

    public ExpandableGestureListener(SlidingExpandableListView list, Object unused) {
        this.list = list;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // obtain makes a copy, because the event passed in may be recycled by the framework.
        // Returning false lets the touch go on to the list.
        SlidingExpandableListView.setLastTouchEvent(list, MotionEvent.obtain(e));
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts only if it has a start event, scrolling is on, and the horizontal speed
        // reaches the minimum and is at least the vertical speed. For example, vx -2000 with vy
        // 500 passes.
        if (e1 == null || !SlidingExpandableListView.isScrollEnabled(list)
                || Math.abs(velocityX) < ListGestureListener.MIN_FLING_VELOCITY
                || Math.abs(velocityX) < Math.abs(velocityY)) {
            return false;
        }
        // Negative velocity means leftward, which is passed as true.
        return SlidingExpandableListView.scrollTouchedItemFor(list, e1, velocityX < 0);
    }
}
