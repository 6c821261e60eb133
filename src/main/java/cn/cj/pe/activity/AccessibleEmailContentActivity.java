package cn.cj.pe.activity;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a message body (the "content" extra, HTML) full screen, for readers that use the
 * accessible text view instead of the web view.
 */
public class AccessibleEmailContentActivity extends M9Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(false);
        String content = getIntent().getStringExtra("content");
        webView.loadDataWithBaseURL("about:blank", content == null ? "" : content, "text/html", "utf-8", null);
        setContentView(webView);
    }
}
