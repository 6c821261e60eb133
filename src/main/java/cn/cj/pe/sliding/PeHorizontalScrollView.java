/*
 * A horizontal scroll view that never intercepts and never consumes touch events, so every touch
 * passes on to its children and back to its parent, and whose state restore falls back to its own
 * current state when the saved one fails.
 */
package cn.cj.pe.sliding;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import unnamed.Logger;

public class PeHorizontalScrollView extends HorizontalScrollView {
    private static final Logger logger = Logger.create("PeHorizontalScrollView");
    private static final String tag = Logger.name == null ? "PeHorizontalScrollView" : Logger.name;

    /* touch events are never intercepted */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            // Restoring the state just saved from this view replaces the failing bundle, so the
            // exception is not passed on to the caller.
            super.onRestoreInstanceState(this.onSaveInstanceState());
        }
    }

    @Override
    @SuppressWarnings("unused")
    public boolean onTouchEvent(MotionEvent ev) {
        // Because super is never called, the view does not scroll when dragged.
        return false;
    }

    @SuppressWarnings("unused")
    protected PeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
