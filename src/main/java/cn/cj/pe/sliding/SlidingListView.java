/*
 * A list whose visible SlidingListItem rows slide horizontally between a closed and an open
 * offset, with helpers that close other rows when one opens. Each touch first reaches a
 * GestureDetector; if its listener handles it, a settle task is posted 200 ms later and the event
 * stops here; otherwise the row under the finger gets the event before normal list dispatch, and a
 * finger lift posts a reset task. The listener and tasks call back through the public and static
 * methods, each of which walks only the attached children and skips anything that is not a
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
import android.widget.ListView;

import unnamed.ListGestureListener;
import unnamed.ListResetTask;
import unnamed.ListSettleTask;
import unnamed.Logger;

public class SlidingListView extends ListView {
    private static final Logger logger = Logger.create("SlidingListView");
    private static final String tag = Logger.name == null ? "SlidingListView" : Logger.name;

    /** last touch event, used to find the touched item */
    private MotionEvent lastTouchEvent = null;
    /** whether the items may be slid */
    private boolean scrollEnabled = true;
    /**
     * handles the sliding and clicking gestures of this listview
     */
    private GestureDetector gestureDetector = null;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A layout pass that throws is repeated once; a second exception is dropped so it never
        // reaches the caller.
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
            // If the bundle cannot be restored, the state just saved from this list is restored in
            // its place, so the exception goes no further.
            super.onRestoreInstanceState(this.onSaveInstanceState());
        }
    }

    /* relayout the items when the width changed */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every attached row adopts the screen width as its open offset and is snapped closed at
        // once.
        formatAndGlobalLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean r;
        // A gesture the detector's listener handles is consumed: the row and the list never
        // receive it, and the settle task is queued for 200 ms later on this thread's looper.
        if (gestureDetector.onTouchEvent(ev)) {
            new Handler().postDelayed(new ListSettleTask(this), 200);
            r = true;
        } else {
            // pointToPosition returns an adapter position; minus the first visible position it
            // becomes a child index, so position 7 with position 5 on top is child 2. Off any row
            // it is -1, the index is negative, getChildAt returns null and no row gets the event.
            View item = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
            SlidingListItem view = null;
            if (item instanceof SlidingListItem) {
                view = (SlidingListItem) item;
            }
            if (view != null) {
                // The row tracks its drag from the raw event first; its result is ignored and the
                // list still dispatches normally afterwards.
                view.onTouchEvent(ev);
            }
            MotionEvent q = ev;
            // Only a plain ACTION_UP queues the reset; a cancelled gesture does not.
            if (q.getAction() == MotionEvent.ACTION_UP) {
                /* delayed reset after the finger is released */
                new Handler().postDelayed(new ListResetTask(this), 200);
            }
            r = super.dispatchTouchEvent(ev);
        }
        return r;
    }

    /* initialization */

    /** initialize the GestureDetector */
    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetector(new ListGestureListener(this, null));
    }

    public SlidingListView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public SlidingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public SlidingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }


    /**
     * Used on size changes: each row takes the screen width, reruns its scroll view's layout
     * listener and closes without animation.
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
     * Runs after a drag: every row snaps to its nearer end; if one snapped open the rest close
     * smoothly, and otherwise, with two or more still open, the rest close only when the row under
     * the last recorded touch is open. Example: row 0 snaps open from past halfway while row 3 is
     * fully open, so openedIndex is 0 and row 3 closes.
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
                    // When several rows snap open, the highest index is kept and only it is
                    // spared.
                    openedIndex = index;
                }
                // Between the ends isClosed returns the flag, so a row still animating counts as
                // settleAfterScroll just set it.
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
            // A closed or non-sliding touched row leaves every open row as it is.
            if (item0 != null && !item0.isClosed()) {
                smoothForcereset(touchedIndex);
            }
        }
    }


    /**
     * Keeps the event alignSlidingListItem uses to find the touched row and hands the same event
     * back for inline use.
     */
    public static MotionEvent setLastTouchEvent(SlidingListView l, MotionEvent e) {
        l.lastTouchEvent = e;
        return e;
    }
    /**
     * Each row rereads the screen width and closes at once only if its scroll view's layout
     * listener reports so.
     */
    private void refreshItems() {
        int count = getChildCount();
        SlidingListItem view;
        for (int i = 0; i < count; i++) {
            View item = getChildAt(i);
            if (item instanceof SlidingListItem) {
                view = (SlidingListItem)item;
            } else {
                view = null;
            }
            if (view != null) {
                view.refreshLayout();
            }
        }
    }
    public static void refreshAllItems(SlidingListView l) {
        l.refreshItems();
    }

    /**
     * Locates the row under the event and asks it to open or close; setOpen is false when the row
     * already matches, so only a real change closes the other rows smoothly and returns true.
     */
    private  boolean scrollTouchedItem(MotionEvent ev, boolean openAction) {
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
    public static boolean scrollTouchedItemFor(SlidingListView l, MotionEvent ev, boolean openAction) {
        return l.scrollTouchedItem(ev, openAction);
    }

    public static boolean isScrollEnabled(SlidingListView l) {
        return l.scrollEnabled;
    }

    public void setScroll(final boolean enable) {
        // Stored for isScrollEnabled; only rows attached now are switched, each passing the
        // setting to its scroll view.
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

    /**
     * Smoothly closes every opened item except the one at the given index.
     *
     * @param touchedException index of the item to leave as it is
     * @return true if any item was closed
     */
    public boolean reset(final int touchedException) {
        // Uses each row's closed flag, not its offset, to decide; -1 as the index closes every
        // open row.
        boolean smoothFilled = false;

        int count = getChildCount();
        SlidingListItem view;
        for (int index = 0; index < count; index++) {
            if (index != touchedException) {
                View item = getChildAt(index);
                if (item instanceof SlidingListItem) {
                    view = (SlidingListItem) item;
                } else {
                    view = null;
                }
                if (view != null) {
                    if (view.closeIfOpen()) { // close the other opened item
                        smoothFilled = true;
                    }
                }
            }
        }
        return smoothFilled;
    }

    /**
     * Reset without anything else
     */
    public void smoothForcereset(final int index) {
        // Uses each row's real offset, so a row flagged closed yet resting off 0 is still scrolled
        // back.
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

    /**
     * Closes every item at once.
     */
    public void forcereset() {
        // Nothing is spared and nothing animates: every attached row jumps to offset 0.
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
}
