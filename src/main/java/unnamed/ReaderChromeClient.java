/*
 * Hides a reader page's loading view once the web view reports full progress; only the page views
 * are kept from the constructor.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.cj.pe.activity.PeReaderActivity;

/** The body of a reader page finished loading: the loading sign goes. */
public class ReaderChromeClient extends WebChromeClient {
    private final ReaderPageViews views;

    public ReaderChromeClient(PeReaderActivity activity, ReaderPageViews views, MessageDetail detail) {
        this.views = views;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress can reach 100 more than once; setting GONE again changes nothing.
        if (newProgress >= 100) {
            ReaderPageViews.getLoadingView(views).setVisibility(View.GONE);
        }
    }
}
