package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.cj.pe.sliding.SlidingListItemScrollView;

/**
 * Sizes the two views of a sliding row to the screen width: the row's content and, beside it,
 * the actions that scrolling the row uncovers. indexOfArr is the view shown first.
 */
public class SlidingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SlidingListItemScrollView scrollView;
    private final ViewGroup container;
    private final View[] views;
    private final int shownIndex;
    private int laidOutWidth = -1;

    public SlidingLayoutListener(SlidingListItemScrollView scrollView, ViewGroup container, View[] views,
            int indexOfArr) {
        this.scrollView = scrollView;
        this.container = container;
        this.views = views;
        this.shownIndex = indexOfArr;
    }

    /** True when the screen width changed since the views were sized; they are sized again. */
    public boolean checkHandleOnGlobalLayout() {
        if (laidOutWidth == SlidingListItemScrollView.getScreenWidth(scrollView)) {
            return false;
        }
        onGlobalLayout();
        return true;
    }

    public void onGlobalLayout() {
        int width = SlidingListItemScrollView.getScreenWidth(scrollView);
        if (width <= 0) {
            width = scrollView.getWidth();
        }
        if (width <= 0) {
            return;
        }
        laidOutWidth = width;
        for (View view : views) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
        }
        container.requestLayout();
        scrollView.scrollTo(shownIndex == 0 ? 0 : width, 0);
    }
}
