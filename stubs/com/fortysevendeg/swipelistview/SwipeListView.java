// Stand-in for swipelistview's SwipeListView: a ListView whose items open, or go, when swiped sideways.
package com.fortysevendeg.swipelistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cn.cj.recipient.R;

import java.util.HashMap;
import java.util.Map;

/**
 * An item swiped past a third of the list's width either opens (its front view stays moved
 * aside, showing what lies behind, until closed) or is dismissed (reported through onDismiss),
 * as the swipe action of that side says. The front view is the item's child with the
 * swipeFrontView id, else the whole item.
 */
public class SwipeListView extends ListView {

    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    /**
     * Only reveal and dismiss are defined here; the library also has choice and none actions, and
     * any action other than dismiss opens the item in this stub.
     */
    public static final int SWIPE_ACTION_REVEAL = 0;
    public static final int SWIPE_ACTION_DISMISS = 1;

    private static final long ANIMATION_TIME = 200;

    private int swipeMode;
    private int swipeActionLeft;
    private int swipeActionRight;
    private final int frontViewId;
    private final int touchSlop;
    private SwipeListViewListener listener;

    /** Open items: position to the side they were moved to (true: right). */
    private final Map<Integer, Boolean> opened = new HashMap<Integer, Boolean>();

    private int downPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private boolean swiping;
    /** How much of an item's front view stays in view when it is open to the left; below 0: a third. */
    private float offsetLeft = -1;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
        swipeActionLeft = a.getInt(R.styleable.SwipeListView_swipeActionLeft, SWIPE_ACTION_REVEAL);
        swipeActionRight = a.getInt(R.styleable.SwipeListView_swipeActionRight, SWIPE_ACTION_REVEAL);
        frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /** Closes every open item; each is reported through onClosed. */
    public void closeOpenedItems() {
        for (Integer position : opened.keySet().toArray(new Integer[0])) {
            close(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    /** Follows a gesture until it turns out to be a sideways swipe of an item; true from then on. */
    private boolean startsSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY) && allows(downPosition, dx > 0)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && opened.containsKey(downPosition)
                    && pointToPosition((int) ev.getX(), (int) ev.getY()) == downPosition) {
                close(downPosition);
                return true;
            }
            if (!startsSwipe(ev)) {
                return super.onTouchEvent(ev);
            }
            // the list stops scrolling or pressing: the gesture is the swipe's from here
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        View front = frontOf(downPosition);
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (front != null) {
                    front.setTranslationX(dx);
                }
                if (listener != null) {
                    listener.onMove(downPosition, dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                boolean right = dx > 0;
                // The swipe counts only past a third of the width, with no fling speed measured,
                // where the library takes half the width or a quick enough fling.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f) {
                    swiped(downPosition, right);
                } else if (front != null) {
                    front.animate().translationX(openOffset(downPosition)).setDuration(ANIMATION_TIME).setListener(null);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean allows(int position, boolean right) {
        int mode = swipeMode;
        if (listener != null) {
            int own = listener.onChangeSwipeMode(position);
            if (own >= 0) {
                mode = own;
            }
        }
        return mode == SWIPE_MODE_BOTH || (mode == SWIPE_MODE_RIGHT && right) || (mode == SWIPE_MODE_LEFT && !right);
    }

    private void swiped(final int position, final boolean right) {
        final View front = frontOf(position);
        int action = right ? swipeActionRight : swipeActionLeft;
        if (action == SWIPE_ACTION_DISMISS) {
            opened.remove(position);
            if (front == null) {
                dismissed(position);
                return;
            }
            // Unlike the library, which collapses the dismissed item's height and reports pending
            // positions together, this stub reports one position through onDismiss as soon as the
            // slide ends and puts the front view back at 0.
            front.animate().translationX(right ? getWidth() : -getWidth()).setDuration(ANIMATION_TIME)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            front.animate().setListener(null);
                            front.setTranslationX(0);
                            dismissed(position);
                        }
                    });
            return;
        }
        if (listener != null) {
            listener.onStartOpen(position, action, right);
        }
        opened.put(position, right);
        if (front != null) {
            front.animate().translationX(openOffset(position)).setDuration(ANIMATION_TIME).setListener(null);
        }
        if (listener != null) {
            listener.onOpened(position, right);
        }
    }

    private void dismissed(int position) {
        if (listener != null) {
            listener.onDismiss(new int[] { position });
        }
    }

    private void close(int position) {
        Boolean right = opened.remove(position);
        if (right == null) {
            return;
        }
        if (listener != null) {
            listener.onStartClose(position, right);
        }
        View front = frontOf(position);
        if (front != null) {
            front.animate().translationX(0).setDuration(ANIMATION_TIME).setListener(null);
        }
        if (listener != null) {
            listener.onClosed(position, right);
        }
    }

    /** Where the item's front view rests: two thirds of the width aside when open, else 0. */
    private float openOffset(int position) {
        Boolean right = opened.get(position);
        if (right == null) {
            return 0;
        }
        if (!right && offsetLeft >= 0) {
            return offsetLeft - getWidth();
        }
        // Without setOffsetLeft, and always for the right side, an open item rests two thirds of
        // the width aside; the library's offsets default to 0, which moves the front view the full
        // width.
        return (right ? 2 : -2) * getWidth() / 3f;
    }

    private View frontOf(int position) {
        View item = getChildAt(position - getFirstVisiblePosition());
        if (item == null) {
            return null;
        }
        View front = frontViewId != 0 ? item.findViewById(frontViewId) : null;
        return front != null ? front : item;
    }

    /** Item views are reused for other positions: each front view gets its position's resting place. */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View front = frontOf(first + i);
            if (front != null && !(swiping && first + i == downPosition)) {
                front.setTranslationX(openOffset(first + i));
            }
        }
    }
}
