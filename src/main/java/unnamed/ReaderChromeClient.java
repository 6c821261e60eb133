package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.cj.pe.activity.PeReaderActivity;

/** The body of a reader page finished loading: the loading sign goes. */
public class ReaderChromeClient extends WebChromeClient {
    private final PeReaderActivity activity;
    private final ReaderPageViews views;
    private final MessageDetail detail;

    public ReaderChromeClient(PeReaderActivity activity, ReaderPageViews views, MessageDetail detail) {
        this.activity = activity;
        this.views = views;
        this.detail = detail;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100) {
            ReaderPageViews.getLoadingView(views).setVisibility(View.GONE);
        }
    }
}
