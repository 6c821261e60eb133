// Stand-in for pulltorefresh's PullToRefreshBase: wraps a scrolling view that refreshes when pulled past its header.
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.QueeLoadingLayout;

/**
 * The header (pull from start) and footer (pull from end) sit just outside the visible area. A
 * pull that starts where the wrapped view can't scroll further moves them in; released past
 * their full size it starts a refresh and tells the OnRefreshListener, which ends it with
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final float FRICTION = 2.0f;
    static final int SCROLL_DURATION = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * The library's State also has MANUAL_REFRESHING and OVERSCROLLING. This stub has no
     * setRefreshing, so a refresh here only ever starts from a pull.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;

    private final Mode mMode;
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private boolean mIsBeingDragged;
    private float mInitialMotion;
    private float mLastMotion;
    private float mLastOther;
    private ValueAnimator mScroller;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // The ptrMode value is used as an index into Mode, so a value outside 0 to 4 throws here.
        // The library maps a value it doesn't know to PULL_FROM_START.
        mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
        mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        mHeaderLayout = new QueeLoadingLayout(context, Mode.PULL_FROM_START, getPullToRefreshScrollDirection(), a);
        mFooterLayout = new QueeLoadingLayout(context, Mode.PULL_FROM_END, getPullToRefreshScrollDirection(), a);
        a.recycle();

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        // Both header and footer are added whatever the mode. The library adds only the layouts
        // the mode shows.
        addView(mHeaderLayout, vertical ? new LayoutParams(match, wrap) : new LayoutParams(wrap, match));
        addView(mRefreshableViewWrapper, new LayoutParams(match, match));
        addView(mFooterLayout, vertical ? new LayoutParams(match, wrap) : new LayoutParams(wrap, match));
    }

    /** The view that is pulled, made by the subclass. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /** True when the wrapped view shows its very start, so a pull from there moves the header. */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The header, whose labels can be changed. */
    public final LoadingLayout getLoadingLayoutProxy() {
        // Only the header is returned, so a label change never reaches the footer. The library's
        // proxy passes each change to both the header and the footer.
        return mHeaderLayout;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /** Ends a refresh: the header slides back out. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    private boolean isReadyForPull() {
        return (mMode.showHeader() && mMode != Mode.MANUAL_REFRESH_ONLY && isReadyForPullStart())
                || (mMode.showFooter() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        float motion = isVertical() ? event.getY() : event.getX();
        float other = isVertical() ? event.getX() : event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            if (isReadyForPull()) {
                mLastMotion = mInitialMotion = motion;
                mLastOther = other;
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && !isRefreshing() && isReadyForPull()) {
            float diff = motion - mLastMotion;
            if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(other - mLastOther)) {
                if (mMode.showHeader() && diff >= 1f && isReadyForPullStart()) {
                    mLastMotion = motion;
                    mIsBeingDragged = true;
                    mCurrentMode = Mode.PULL_FROM_START;
                } else if (mMode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
                    mLastMotion = motion;
                    mIsBeingDragged = true;
                    mCurrentMode = Mode.PULL_FROM_END;
                }
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        float motion = isVertical() ? event.getY() : event.getX();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotion = mInitialMotion = motion;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotion = motion;
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setState(State.REFRESHING);
                    } else if (!isRefreshing()) {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pullEvent() {
        int scroll;
        int itemSize;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            scroll = Math.round(Math.max(mInitialMotion - mLastMotion, 0) / FRICTION);
            itemSize = mFooterLayout.getContentSize();
        } else {
            scroll = Math.round(Math.min(mInitialMotion - mLastMotion, 0) / FRICTION);
            itemSize = mHeaderLayout.getContentSize();
        }
        setHeaderScroll(scroll);
        if (scroll != 0 && !isRefreshing()) {
            LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
            layout.onPull(itemSize == 0 ? 0f : Math.abs(scroll) / (float) itemSize);
            if (mState != State.PULL_TO_REFRESH && itemSize >= Math.abs(scroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemSize < Math.abs(scroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(State state) {
        mState = state;
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0, false);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                int size = layout.getContentSize();
                smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? size : -size, true);
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
        }
    }

    private void setHeaderScroll(int value) {
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private void smoothScrollTo(int target, final boolean thenRefresh) {
        if (mScroller != null) {
            mScroller.cancel();
        }
        int from = isVertical() ? getScrollY() : getScrollX();
        mScroller = ValueAnimator.ofInt(from, target);
        mScroller.setDuration(SCROLL_DURATION);
        mScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        mScroller.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && thenRefresh && mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh(PullToRefreshBase.this);
                }
            }
        });
        mScroller.start();
    }

    /** Keeps the header and footer just outside the visible area and the wrapped view filling it. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            public void run() {
                ViewGroup.LayoutParams lp = mRefreshableViewWrapper.getLayoutParams();
                if (isVertical()) {
                    setPadding(0, -mHeaderLayout.getHeight(), 0, -mFooterLayout.getHeight());
                    lp.height = getHeight();
                } else {
                    setPadding(-mHeaderLayout.getWidth(), 0, -mFooterLayout.getWidth(), 0);
                    lp.width = getWidth();
                }
                mRefreshableViewWrapper.requestLayout();
            }
        });
    }
}
