/*
 * Switches PublicWebView between its progress bar and the WebView as pages load. The page is
 * hidden while loading and shown once finished. On an error the bar is hidden and the WebView is
 * shown, so the error is not left behind a spinner.
 */
package com.melteza.about;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
  final LoadUrlTask loader;

  WebPageClient(LoadUrlTask loadUrlTask) {
    loader = loadUrlTask;
  }

  @Override
  public final void onPageFinished(WebView view, String url) {
    loader.activity.webView.setVisibility(View.VISIBLE);
    loader.activity.progressBar.setVisibility(View.INVISIBLE);
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    loader.activity.webView.setVisibility(View.INVISIBLE);
    loader.activity.progressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl) {
    loader.activity.progressBar.setVisibility(View.INVISIBLE);
    loader.activity.webView.setVisibility(View.VISIBLE);
  }
}
