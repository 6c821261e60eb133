package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Holds the title bar embedded above a web view's page: it scrolls up with the page but keeps
 * its place when the page is scrolled sideways.
 */
public class TitleBarContainer extends FrameLayout {
    private final WebView webView;

    public TitleBarContainer(WebView webView, Context context) {
        super(context);
        this.webView = webView;
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.translate(webView.getScrollX(), 0);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
