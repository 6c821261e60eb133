package cn.cj.pe.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A ScrollView that doesn't lock scrolling when child webviews want touch events.
 */
public class NonLockingScrollView extends ScrollView {
    /** True while the scroll view has intercepted the current gesture */
    private boolean touchLocked = false;
    private final ArrayList<View> webViews = new ArrayList<View>();

    /** Whether a message web view may still take focus the special way */
    private boolean focusAllowed = true;

    /** Reused rect for hit tests */
    private final Rect hitRect = new Rect();

    public NonLockingScrollView(Context context) {
        super(context);
    }
    public NonLockingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NonLockingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void collectWebViews(View view) {
        if (view instanceof WebView) {
            webViews.add(view);
        }
        else if (view instanceof ViewGroup) {
            ViewGroup v = (ViewGroup) view;
            int n = v.getChildCount();
            for (int i = 0; i < n; i++) {
                collectWebViews(v.getChildAt(i));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Build a list of all child WebViews
        collectWebViews(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && touchLocked) {
            // End of an intercepted gesture: send up and reset lock
            touchLocked = false;
            onTouchEvent(ev);
            return true;
        }
        if (touchLocked) {
            touchLocked = super.onInterceptTouchEvent(ev);
            if (touchLocked) {
                onTouchEvent(ev);
            }
            return false;
        } else {
            // Check whether the touch lands on one of the child web views
            boolean hitChild = false;
            final int action = ev.getAction();
            final int i = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int x = (int) (ev.getX(i) + getScrollX());
            final int y = (int) (ev.getY(i) + getScrollY());
            for (View w : webViews) {
                if (w.getVisibility() == View.VISIBLE || w.getAnimation() != null) {
                    w.getHitRect(hitRect);
                    if (hitRect.contains(x, y)) {
                        hitChild = true;
                        break;
                    }
                }
            }
            if (hitChild) {
                // Touch on a web view: handle it ourselves but let the child get the event
                touchLocked = super.onInterceptTouchEvent(ev);
                if (touchLocked) {
                    onTouchEvent(ev);
                }
                return false;
            } else {
                // Not on a web view: default handling
                return super.onInterceptTouchEvent(ev);
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (focusAllowed && focused instanceof MessageWebView &&
                focused.getGlobalVisibleRect(new Rect())) {
            // Only the first request from a visible message web view is handled this way:
            // the scroll view takes the child itself as the focused view.
            focusAllowed = false;
            super.requestChildFocus(child, child);
            ViewParent parent = getParent();
            // Pass the request on to the parent
            if (parent != null) {
                parent.requestChildFocus(this, focused);
            }
        }
        else {
            super.requestChildFocus(child, focused);
        }
    }
}
