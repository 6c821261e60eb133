/*
 * A horizontal scroll view inside each sliding row that keeps the screen width given by its row,
 * can be switched to swallow touches instead of scrolling, and delegates layout checks to a
 * SlidingLayoutListener. initViews must run first: it places exactly two views, invisible, in the
 * first child container and creates and registers the listener that checkHandleOnGlobalLayout and
 * handleOnGlobalLayout call.
 */
package cn.cj.pe.sliding;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import unnamed.SlidingLayoutListener;

public class SlidingListItemScrollView extends HorizontalScrollView {
    private int screenWidth = 0;
    private boolean scrollable = true;
    private SlidingLayoutListener layoutListener = null;



    /* while scrolling is disabled, touch events are consumed without scrolling */
    @Override
    @SuppressWarnings("unused")
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled, true is returned without calling super, so the event is consumed and the
        // view does not scroll.
        return !scrollable || super.onTouchEvent(ev);
    }

    public void setScroll(final boolean enable) {
        scrollable = enable;
    }

    @Override
    @SuppressWarnings("unused")
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            Log.e("SlidingListItemScrollView", "onRestoreInstanceState Exception: " + e.getMessage());
            super.onRestoreInstanceState(this.onSaveInstanceState());
        }
    }

    void configureEdges(Context context) {
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public static int getScreenWidth(SlidingListItemScrollView i) {
        return i.screenWidth;
    }

    public boolean checkHandleOnGlobalLayout() {
        return layoutListener.checkHandleOnGlobalLayout();
    }

    public void handleOnGlobalLayout() {
        layoutListener.onGlobalLayout();
    }

    public SlidingListItemScrollView(Context context) {
        super(context);
        configureEdges(context);
    }

    public SlidingListItemScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureEdges(context);
    }

    public SlidingListItemScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureEdges(context);
    }

    public void initViews(View[] views, int indexOfArr) {
        // Any count other than two leaves the container and the listener untouched.
        if (views == null || views.length != 2) {
            return;
        }
        ViewGroup container = (ViewGroup) this.getChildAt(0);

        if (container.getChildCount() > 0) {
            // Existing children are removed from index 0 for the array's length, two, before the
            // new pair is added.
            container.removeViewsInLayout(0, views.length);
        }

        for (int j = 0; j < views.length; j++) {
            views[j].setVisibility(INVISIBLE);
            container.addView(views[j]);
        }

        layoutListener = new SlidingLayoutListener(this, container, views, indexOfArr);
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
