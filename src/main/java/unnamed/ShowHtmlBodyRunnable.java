/*
 * A Runnable that puts a reader page's HTML body on screen. It hides the page's loading view, then
 * has the reader activity set up the web view with the data, views, message detail and page
 * position it was built with.
 */
package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeReaderActivity;

/** Shows a page's HTML body. */
public class ShowHtmlBodyRunnable implements Runnable {
    private final PeReaderActivity activity;
    private final String data;
    private final ReaderPageViews views;
    private final MessageDetail detail;
    private final int position;

    public ShowHtmlBodyRunnable(PeReaderActivity activity, String data, ReaderPageViews views, MessageDetail detail,
            int position) {
        this.activity = activity;
        this.data = data;
        this.views = views;
        this.detail = detail;
        this.position = position;
    }

    public void run() {
        // The runnable may run after the reader has started closing. It then touches no views.
        if (activity.isFinishing()) {
            return;
        }
        // The loading sign is hidden before the web view is set up, so the body does not appear
        // under it.
        ReaderPageViews.getLoadingView(views).setVisibility(View.GONE);
        activity.setupWebView(data, views, detail, position);
    }
}
