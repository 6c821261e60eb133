/*
 * ScrollView that lets a drag through to its children once the drag has moved further sideways
 * than the system touch slop and also further sideways than vertically. Every other gesture goes
 * through the normal ScrollView interception.
 */
package cn.cj.pe.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView that does not intercept mostly horizontal drags.
 *
 */
public class PeReaderScrollView extends ScrollView {

    private int touchSlop;

    float downY;
    float  downX;

    public PeReaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = getTouchSlop();
    }

    private int getTouchSlop() {

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        return configuration.getScaledTouchSlop();
    }

    /**
     * Both overrides only delegate, but they widen the methods from protected to public.
     */
    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down coordinates are kept as the origin for the sideways test on later
                // moves.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = ev.getX() - downX;
                final float dy = ev.getY() - downY;
                // With a slop of 16, a move of dx 30 and dy 10 returns false so the child keeps
                // the gesture. A move of dx 10 and dy 30 goes on to the normal ScrollView check.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

}
