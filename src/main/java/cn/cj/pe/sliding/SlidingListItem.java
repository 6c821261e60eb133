/*
 * A list row that shows its SlidingListItemScrollView at offset 0 when closed and at maxScroll,
 * the screen width, when open, keeping a closed flag that the parent lists read and change.
 * Touches forwarded by the list record a down point; once the finger has moved more than 50 px
 * sideways and less than 50 px vertically, the scroll view follows it from the current end. After
 * the gesture the list calls settleAfterScroll to snap the row to the nearer end, and on layout
 * changes formatLayout or refreshLayout to update maxScroll.
 */
package cn.cj.pe.sliding;

import android.content.Context;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.DisplayUtil;

/**
 * List item that slides its SlidingListItemScrollView between the closed and the opened position.
 */

public class SlidingListItem extends FrameLayout {
    /** true while the item is at its closed position */
    private boolean closed;
    /** this should be the same flag as SlidingListView */
    private boolean scrollable;
    /**
     * Offset of the open position; zero until updateScreenWidth sets it to the screen width.
     */
    private int maxScroll;
    private Context context;

    private SlidingListItemScrollView scrollView;

    /** remember downX */
    private int downX, downY;
    private boolean dragging;
    /** true while a touch sequence is being tracked */
    private volatile boolean touching;
    /**
     * Move events since the last accepted down; vertical travel is ignored for the first three.
     */
    private int moveCount;

    public void slideOpen(boolean enable) {
        scrollable = enable;
        scrollView.setScroll(scrollable);
    }

    public boolean isClosed() {
        // The flag is corrected only at the two ends; in between, the last stored value is
        // returned.
        if (scrollView.getScrollX() == 0) {
            closed = true;
        } else if (scrollView.getScrollX() >= maxScroll) {
            closed = false;
        }
        return closed;
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean setOpen(boolean open) {
        // Acts only when the stored flag differs from the request; asking an open row to open
        // returns false and scrolls nothing.
        if (closed && open) {
            scrollView.smoothScrollTo(maxScroll, 0);
            closed = false;
            return true;
        } else if (!closed && !open) {
            scrollView.smoothScrollTo(0, 0);
            closed = true;
            return true;
        }
        return false;
    }


    /**
     * Closes the item at once, without animation.
     */
    public void reset() {
        // Jumps to offset 0 with no animation and marks the row closed whatever its flag was.
        scrollView.scrollTo(0, 0);
        closed = true;
    }

    public boolean closeIfOpen() {
        if (!closed) { // if this is opened
            scrollView.smoothScrollTo(0, 0); // close self, which is opened
            closed = true;
            return true;
        } else {
            return false;
        }
    }

    public void smoothReset() {
        // Checks the real offset rather than the flag, so a row flagged closed but left partly
        // open is still scrolled back.
        if (scrollView.getScrollX() > 0) {
            scrollView.smoothScrollTo(0, 0);
            closed = true;
        }
    }

    /**
     * Snaps a partly scrolled item open or closed,
     * returns true if it was snapped open
     */
    public boolean settleAfterScroll() {
        // Clearing these lets the next ACTION_DOWN start a fresh record even if no ACTION_UP
        // arrived.
        moveCount = 0;
        touching = false;

        boolean opened = false;
        if (scrollView.getScrollX() <= 0 || scrollView.getScrollX() >= maxScroll) {
            if (scrollView.getScrollX() == 0) {
                closed = true;
            } else if (scrollView.getScrollX() >= maxScroll) {
                closed = false;
            }
        } else if (scrollView.getScrollX() > maxScroll / 2) {
            scrollView.smoothScrollTo(maxScroll, 0);
            closed = false;
            opened = true;
        } else {
            scrollView.smoothScrollTo(0, 0);
            closed = true;
        }

        return opened;
    }

    public void refreshLayout() {
        updateScreenWidth();
        // Unlike formatLayout, the row is closed only when the scroll view's layout listener
        // reports it.
        if (scrollView.checkHandleOnGlobalLayout()) {
            reset();
        }
    }

    public void updateScreenWidth() {
        maxScroll = DisplayUtil.getScreenWidth(context);
        scrollView.setScreenWidth(maxScroll);
    }

    public void formatLayout() {
        updateScreenWidth();
        scrollView.handleOnGlobalLayout();
        reset();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            super.onRestoreInstanceState(this.onSaveInstanceState());
        }
    }

    /* follows horizontal drags with the scroll view */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second down while touching is still set is ignored, so the original down point
                // is kept.
                if (scrollable && !touching) {
                    /* reset these for a new recording */
                    moveCount = 0;
                    dragging = false;
                    downX = (int) event.getX();
                    downY = (int) event.getY();

                    touching = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollable) {
                    // sY starts at 50, so the drag test fails until moveCount exceeds 2: the first
                    // three moves can never start a drag, and from the fourth the real vertical
                    // travel is used.
                    int sX = 50, sY = 50;
                    sX = (int) event.getX() - downX;
                    if (moveCount > 2) { // hitch in beginning of touch
                        sY = (int) event.getY() - downY;
                    }
                    moveCount++;

                    if (!dragging && Math.abs(sX) > 50 && Math.abs(sY) < 50) {          // 拖拽开始
                        dragging = true;
                    }

                    if (touching && dragging) {
                        //follow: scroll directly
                        if (closed) {

                            // A closed row scrolls by the finger's leftward travel and an open one
                            // back from maxScroll: a 200 px left drag on a closed row targets 200,
                            // and a 200 px right drag on an open row with maxScroll 1080 targets
                            // 880.
                            scrollView.smoothScrollTo(-sX, 0);
                        } else {
                            scrollView.smoothScrollTo(maxScroll - sX, 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollable) {
                    // dragging stays set until the next accepted down; snapping to an end is left
                    // to settleAfterScroll.
                    moveCount = 0;
                    touching = false;
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    protected SlidingListItem(Context context, SlidingListItemScrollView scrollView) {
        super(context);
        this.context = context;
        this.scrollView = scrollView;
    }

}
