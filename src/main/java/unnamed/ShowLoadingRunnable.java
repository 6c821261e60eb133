package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeReaderActivity;

/** Takes a page's body away and shows the loading sign while it is read. */
public class ShowLoadingRunnable implements Runnable {
    private final ReaderPageViews views;

    public ShowLoadingRunnable(PeReaderActivity activity, ReaderPageViews views) {
        this.views = views;
    }

    public void run() {
        ReaderPageViews.getWebContainer(views).removeView(ReaderPageViews.getWebView(views));
        ReaderPageViews.getLoadingView(views).setVisibility(View.VISIBLE);
    }
}
