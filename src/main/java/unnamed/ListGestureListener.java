package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.cj.pe.sliding.SlidingListView;

/** A horizontal fling on a row opens it (to the left) or closes it (to the right). */
public class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
    static final float MIN_FLING_VELOCITY = 500f;
    private final SlidingListView list;

    public ListGestureListener(SlidingListView list, Object unused) {
        this.list = list;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        SlidingListView.setLastTouchEvent(list, MotionEvent.obtain(e));
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || !SlidingListView.isScrollEnabled(list) || Math.abs(velocityX) < MIN_FLING_VELOCITY
                || Math.abs(velocityX) < Math.abs(velocityY)) {
            return false;
        }
        return SlidingListView.scrollTouchedItemFor(list, e1, velocityX < 0);
    }
}
