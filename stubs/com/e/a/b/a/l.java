// Stand-in for the image loader's pause-on-scroll listener: no image loads while a list flings.
package com.e.a.b.a;

import android.widget.AbsListView;

import com.e.a.b.f_2;

public class l implements AbsListView.OnScrollListener {

    private final f_2 loader;
    private final boolean pauseOnScroll;

    /** Loading pauses while the list flings, and also while it is dragged if pauseOnScroll. */
    public l(f_2 loader, boolean pauseOnScroll) {
        this.loader = loader;
        this.pauseOnScroll = pauseOnScroll;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING || (scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll)) {
            loader.pause();
        } else {
            loader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
