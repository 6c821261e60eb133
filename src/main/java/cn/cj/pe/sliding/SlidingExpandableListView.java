/*
 * An expandable list whose visible SlidingListItem rows slide horizontally between a closed and an
 * open offset, with helpers that close the other rows when one opens. Every touch goes first to a
 * GestureDetector: when its listener claims the event, a settle task is posted 200 ms later and
 * the list never sees the event; otherwise the row under the finger gets it before normal list
 * dispatch, and a finger lift posts a reset task. The listener and tasks reach back through the
 * public and static methods here, which walk only attached children and skip any that are not
 * SlidingListItem.
 */
package cn.cj.pe.sliding;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import unnamed.ExpandableGestureListener;
import unnamed.ExpandableResetTask;
import unnamed.ExpandableSettleTask;
import unnamed.Logger;

/**
 * SlidingExpandableListView is the ExpandableListView version of SlidingListView, with the same functions.
 */
public class SlidingExpandableListView extends ExpandableListView {
    private static final Logger logger = Logger.create("SlidingExpandableListView");
    private static final String tag = Logger.name == null ? "SlidingExpandableListView" : Logger.name;

    /** last touch event, used to find the touched item */
    private MotionEvent lastTouchEvent = null;
    /** whether the items may be slid */
    private boolean scrollEnabled = true;
    /**
     * Created by every constructor before any touch can arrive; dispatchTouchEvent uses it without
     * a null check.
     */
    private GestureDetector gestureDetector = null;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A layout pass that throws is run once more; if the retry throws too, the exception is
        // dropped so it never reaches the caller.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            // retry once, ignore a second failure
            try {
                super.onLayout(changed, l, t, r, b);
            } catch (Exception e1) {
            }
        }
    }

    @Override
    @SuppressWarnings("unused")
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            // When the saved bundle cannot be restored, the state just saved from this list is
            // restored instead, so the exception is not passed on.
            super.onRestoreInstanceState(this.onSaveInstanceState());
        }
    }

    /* relayout the items when the width changed */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each attached row takes the new screen width as its open offset and is snapped closed
        // without animation.
        formatAndGlobalLayout();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean r;
        // When the detector's listener handles the event, it is consumed here: neither the row nor
        // the list receives it, and the settle task runs 200 ms later on this thread's looper.
        if (gestureDetector.onTouchEvent(ev)) {
            new Handler().postDelayed(new ExpandableSettleTask(this), 200);
            r = true;
        } else {
            // pointToPosition gives an adapter position, so subtracting the first visible position
            // yields a child index: a touch on position 12 with position 10 at the top maps to
            // child 2. Off any row it returns -1, the index goes negative, getChildAt returns null
            // and no row is told.
            View item = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
            SlidingListItem view = null;
            if (item instanceof SlidingListItem) {
                view = (SlidingListItem) item;
            }
            if (view != null) {
                // The row sees the raw event before the list does so it can track its own drag;
                // its return value is ignored and the list still dispatches the event.
                view.onTouchEvent(ev);
            }
            MotionEvent q = ev;
            // Only a plain ACTION_UP schedules the reset; ACTION_CANCEL does not.
            if (q.getAction() == MotionEvent.ACTION_UP) {
                /* delayed reset after the finger is released */
                new Handler().postDelayed(new ExpandableResetTask(this), 200);
            }
            r = super.dispatchTouchEvent(ev);
        }
        return r;
    }

    /* initialization */

    /** initialize the GestureDetector */
    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(new ExpandableGestureListener(this, null));
    }

    public SlidingExpandableListView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public SlidingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public SlidingExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    /**
     * Stores the event that alignSlidingListItem later maps to a row when several are open, and
     * returns the same event so a caller can use it inline.
     */
    public static MotionEvent setLastTouchEvent(SlidingExpandableListView l, MotionEvent e) {
        l.lastTouchEvent = e;
        return e;
    }

    /**
     * Finds the row under the event the same way dispatchTouchEvent does and asks it to open or
     * close; setOpen returns false when the row is already in the requested state, so only a real
     * change closes the other rows and yields true.
     */
    private boolean scrollTouchedItem(MotionEvent ev, boolean openAction) {
        int proportion = pointToPosition((int) ev.getX(), (int) ev.getY())
                - getFirstVisiblePosition();
        View view1 = getChildAt(proportion);
        SlidingListItem view0 = null;
        if (view1 instanceof SlidingListItem) {
            view0 = (SlidingListItem) view1;
        }
        if (view0 != null) {
            if (view0.setOpen(openAction)) {
                /* close the others */
                smoothForcereset(proportion);
                return true;
            }
        }
        return false;
    }

    public static boolean isScrollEnabled(SlidingExpandableListView l) {
        return l.scrollEnabled;
    }

    public static boolean scrollTouchedItemFor(SlidingExpandableListView l, MotionEvent ev, boolean openAction) {
        return l.scrollTouchedItem(ev, openAction);
    }


    /**
     * Each row takes the current screen width, reruns its scroll view's layout listener and is
     * closed at once.
     */
    public void formatAndGlobalLayout() {
        int count = getChildCount();
        SlidingListItem view;
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            if (item instanceof SlidingListItem) {
                view = (SlidingListItem) item;
            } else {
                view = null;
            }
            if (view != null) {
                view.formatLayout();
            }
        }
    }

    /**
     * Closes every item at once.
     */
    public void forcereset() {
        // Unlike smoothForcereset, no row is skipped and nothing animates: every attached row
        // jumps to offset 0.
        int count = getChildCount();
        SlidingListItem item;
        for (int index = 0; index < count; index++) {
            View view = getChildAt(index);
            if (view instanceof SlidingListItem) {
                item = (SlidingListItem) view;
            } else {
                item = null;
            }
            if (item != null) {
                item.reset();
            }
        }
    }

    /**
     * Runs after a drag: every row snaps to its nearer end; if one snapped open, all others are
     * smoothly closed, and otherwise, with two or more rows still open, the others close only when
     * the row under the last recorded touch is itself open. Example: row 1 passes half its width
     * and snaps open while row 4 sits fully open, so openedIndex is 1 and row 4 closes.
     */
    public void alignSlidingListItem() {
        int count = getChildCount(), openCount = 0;
        View view;
        SlidingListItem item;
        int openedIndex = -1;
        /* settle every item and count the opened ones */
        for (int index = 0; index < count; index++) {
            view = getChildAt(index);
            if (view instanceof SlidingListItem) {
                item = (SlidingListItem) view;
            } else {
                item = null;
            }
            if (item != null) {
                if (item.settleAfterScroll()) {
                    // If several rows snap open, the last index wins and only that row is spared.
                    openedIndex = index;
                }
                // isClosed trusts the flag for rows between the two ends, so rows still animating
                // count as whatever settleAfterScroll just decided.
                if (!item.isClosed()) openCount++;
            }
        }
        if (openedIndex != -1) { /* opening happened */
            smoothForcereset(openedIndex);
        }
        /* if more than 1 item is opened, keep only the last touched one */
        else if (openCount > 1 && lastTouchEvent != null) {
            int touchedIndex = pointToPosition((int) lastTouchEvent.getX(),
                    (int) lastTouchEvent.getY())
                    - getFirstVisiblePosition();
            View view0 = getChildAt(touchedIndex);
            SlidingListItem item0 = null;
            if (view0 instanceof SlidingListItem) {
                item0 = (SlidingListItem) view0;
            }
            // If the touched row is closed or is not a SlidingListItem, nothing is closed and the
            // open rows stay as they are.
            if (item0 != null && !item0.isClosed()) {
                smoothForcereset(touchedIndex);
            }
        }
    }


    /**
     * Smoothly closes every opened item except the one at index,
     * returns true if any item was closed.
     */
    public boolean reset(final int index) {
        // Decides by each row's closed flag rather than its offset; an index of -1 spares no row.
        boolean opened = false;
        int count = getChildCount();
        SlidingListItem item;
        for (int i = 0; i < count; i++) {
            if (i != index) {
                View view = getChildAt(i);
                if (view instanceof SlidingListItem) {
                    item = (SlidingListItem) view;
                } else {
                    item = null;
                }
                if (item != null) {
                    if (item.closeIfOpen()) {  // close the other opened item
                        opened = true;
                    }
                }
            }
        }
        return opened;
    }

    /**
     * Reset without anything else
     */
    public void smoothForcereset(final int index) {
        // Decides by each row's actual scroll offset, so a row flagged closed but resting off 0 is
        // also scrolled back.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i != index) {
                View view = getChildAt(i);
                SlidingListItem item;
                if (view instanceof SlidingListItem) {
                    item = (SlidingListItem) view;
                } else {
                    item = null;
                }
                if (item != null) {
                    item.smoothReset();
                }
            }
        }
    }

    public void checkHandleOnGlobalLayout() {
        // Each row rereads the screen width and is closed at once only when its scroll view's
        // layout listener reports so.
        int count = getChildCount();
        SlidingListItem view;
        for (int index = 0; index < count; index++) {
            View item = getChildAt(index);
            if (item instanceof SlidingListItem) {
                view = (SlidingListItem) item;
            } else {
                view = null;
            }
            if (view != null) {
                view.refreshLayout();
            }
        }
    }

    public void setScroll(final boolean enable) {
        // The flag is what isScrollEnabled reports; only rows attached now are switched, and each
        // passes the setting on to its scroll view.
        scrollEnabled = enable;
        int count = getChildCount();
        SlidingListItem view;
        for (int index = 0; index < count; index++) {
            View item = getChildAt(index);
            if (item instanceof SlidingListItem) {
                view = (SlidingListItem) item;
            } else {
                view = null;
            }
            if (view != null) {
                view.slideOpen(enable);
            }
        }
    }
}
