/*
 * Sets up PublicWebView's WebView and loads its page. The background step does no work.
 * onPreExecute prepares the cookie manager, and onPostExecute, also on the main thread, configures
 * the settings, attaches the chrome, download and page clients and the mail139 bridge, and calls
 * loadUrl.
 */
package com.melteza.about;

import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ZoomButtonsController;

final class LoadUrlTask extends AsyncTask<Void, Void, Void> {
  final PublicWebView activity;
  String cookie;
  CookieManager cookieManager;

  private LoadUrlTask(PublicWebView publicWebView) {
    activity = publicWebView;
  }

  LoadUrlTask(PublicWebView publicWebView, byte b) {
    this(publicWebView);
  }

  @Override
  protected final Void doInBackground(Void... params) {
    return null;
  }

  @Override
  protected final void onPostExecute(Void result) {
    // Only when cookie is set are the existing cookies replaced by it for the page url; sync then
    // pushes the change out.
    if (cookie != null) {
      cookieManager.removeAllCookie();
      cookieManager.setCookie(activity.url, cookie);
      CookieSyncManager.getInstance().sync();
    }
    WebSettings ws = activity.webView.getSettings();
    ws.setJavaScriptEnabled(true);
    ws.setBuiltInZoomControls(false);
    activity.webView.setVerticalScrollBarEnabled(false);
    activity.webView.setHorizontalScrollBarEnabled(false);
    // Before API 11 there is no setDisplayZoomControls, so the zoom controller is fetched by
    // reflection and hidden; any failure is only printed.
    if (Build.VERSION.SDK_INT >= 11) {
      ws.setDisplayZoomControls(false);
    } else {
      try {
        Object invoke = Class.forName("android.webkit.WebView")
            .getMethod("getZoomButtonsController")
            .invoke(activity.webView);
        ZoomButtonsController zoomButtonsController = (ZoomButtonsController) invoke;
        zoomButtonsController.setVisible(false);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }
    // The clients and the bridge are attached before loadUrl so they receive the first page's
    // callbacks.
    activity.webView.setWebChromeClient(new JsAlertClient(this));
    activity.webView.setDownloadListener(new DownloadHandler(this));
    activity.webView.setWebViewClient(new WebPageClient(this));
    activity.webView.addJavascriptInterface(new PublicWebViewBridge(activity, (byte) 0), "mail139");
    activity.webView.loadUrl(activity.url);
  }

  @Override
  protected final void onPreExecute() {
    // createInstance has to run before the CookieSyncManager.getInstance call in onPostExecute.
    CookieSyncManager.createInstance(activity);
    cookieManager = CookieManager.getInstance();
    if (cookie != null) {
      cookieManager.removeSessionCookie();
    }
  }
}
