/*
 * Pages through its children, laid out in a row, by moving the group's own scroll offset.
 * onInterceptTouchEvent takes the gesture once a horizontal move passes the touch slop or a page
 * animation is still running; onTouchEvent then drags the offset with the finger and, on release,
 * picks the target from the fling velocity or the nearest page. snapToScreen starts a Scroller
 * animation that computeScroll advances each frame.
 */
package com.huawei.tep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen each, and pages between them with a horizontal
 * swipe; a fast fling goes to the next or previous screen, a slow drag to the nearest one.
 */
public class ScrollViewGroup extends ViewGroup {

    /**
     * Hears which screen is shown after a page change.
     */
    public interface OnScreenChangeListener {
        void onScreenChange(int index);
    }

    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;

    private final int mTouchSlop;

    private VelocityTracker mVelocityTracker;

    private int mCurrentScreen;

    private float mLastMotionX;

    private boolean mDragging;

    private OnScreenChangeListener mListener;

    public ScrollViewGroup(Context context) {
        this(context, null);
    }

    public ScrollViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getCurrentScreenIndex() {
        return mCurrentScreen;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the current screen in view after a re-measure, such as a width change.
        scrollTo(mCurrentScreen * getMeasuredWidth(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Screen i is taken to start at i times the group's width, which holds when each
                // child is measured that wide.
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A down during a page animation is intercepted at once, so the user can catch the
                // moving page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts toward the slop.
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker per gesture: obtained on the first event, recycled on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger pixel for pixel; moving left scrolls toward later
                // screens.
                scrollBy((int) (mLastMotionX - x), 0);
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                // A positive velocity is a rightward fling and shows the previous screen.
                if (velocity > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocity < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    // Nearest screen: with width 480 and scrollX 700, (700 + 240) / 480 = 1.
                    // max(1, ...) avoids dividing by zero before layout.
                    int width = Math.max(1, getWidth());
                    snapToScreen((getScrollX() + width / 2) / width);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Scrolls to the screen, kept within the children, and reports it when it changed.
     */
    public void snapToScreen(int index) {
        // Clamps, so -1 becomes 0; with no children min gives -1 and max gives 0.
        int screen = Math.max(0, Math.min(index, getChildCount() - 1));
        int delta = screen * getWidth() - getScrollX();
        // Duration in ms equals the distance in pixels: a 480-pixel page takes 480 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        // The listener hears the new index as the animation starts.
        if (screen != mCurrentScreen) {
            mCurrentScreen = screen;
            if (mListener != null) {
                mListener.onScreenChange(screen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each draw moves to its position and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
