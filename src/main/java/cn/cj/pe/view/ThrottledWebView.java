/*
 * WebView that limits how often size changes reach the base WebView. A change less than 200 after
 * the last delivered one, as measured by clock.now(), goes to a BackoffScheduler that runs
 * ResizeRunnable on CursorUtils' handler; later changes are delivered at once. The newest size is
 * always stored, so any delivery passes the current dimensions. access$3400 delivers that stored
 * size and sets ignoreNextResize, so the next change inside the window is dropped instead of
 * scheduled.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import cn.cj.recipient.BackoffScheduler;
import cn.cj.recipient.Clock;
import cn.cj.recipient.helper.CursorUtils;

public class ThrottledWebView extends WebView {
    private final Clock clock = Clock.instance;
    private final BackoffScheduler scheduler = new BackoffScheduler(getClass().getName(),
            new ResizeRunnable(this), CursorUtils.getHandler());
    private int lastWidth;
    private int lastHeight;
    /**
     * Clock reading of the last delivered resize, compared against 200 in onSizeChanged.
     */
    private long lastResizeTime = -1L;
    boolean ignoreNextResize;

    public ThrottledWebView(Context context) {
        super(context);
    }

    public ThrottledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThrottledWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void notifyResized(int oldWidth, int oldHeight) {
        // Passes the stored latest size as the new size rather than any caller value; the
        // arguments become the old size.
        super.onSizeChanged(this.lastWidth, this.lastHeight, oldWidth, oldHeight);
        lastResizeTime = clock.now();
    }

    static void access$3400(ThrottledWebView view) {
        view.ignoreNextResize = true;
        view.notifyResized(view.getWidth(), view.getHeight());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        lastWidth = width;
        lastHeight = height;
        // If the last delivery was at 1000 and now is 1150, the gap of 150 is under 200, so this
        // change is deferred; at 1250 it would be delivered directly.
        boolean tooSoon = clock.now() - lastResizeTime < 200L;

        // be still, my sweet child. We manage your resizes around here.
        if (ignoreNextResize) {
            ignoreNextResize = false;
            // A flagged change inside the window is dropped; outside the window it is delivered
            // like any other.
            if (tooSoon) {
                return;
            }
        }

        if (tooSoon) {
            scheduler.trigger();
        } else {
            notifyResized(oldWidth, oldHeight);
        }
    }
}
