package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeReaderActivity;

/** Shows a page's plain text body, made HTML. */
public class ShowTextBodyRunnable implements Runnable {
    private final PeReaderActivity activity;
    private final String html;
    private final ReaderPageViews views;
    private final MessageDetail detail;
    private final int position;

    public ShowTextBodyRunnable(PeReaderActivity activity, String html, ReaderPageViews views, MessageDetail detail,
            int position) {
        this.activity = activity;
        this.html = html;
        this.views = views;
        this.detail = detail;
        this.position = position;
    }

    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        ReaderPageViews.getLoadingView(views).setVisibility(View.GONE);
        activity.setupWebView(html, views, detail, position);
    }
}
