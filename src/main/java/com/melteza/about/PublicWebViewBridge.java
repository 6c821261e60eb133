/*
 * Object that LoadUrlTask registers as the page's mail139 JavaScript interface; it holds the
 * PublicWebView it belongs to.
 */
package com.melteza.about;

final class PublicWebViewBridge {
  final PublicWebView activity;

  private PublicWebViewBridge(PublicWebView publicWebView) {
    activity = publicWebView;
  }

  PublicWebViewBridge(PublicWebView publicWebView, byte b) {
    this(publicWebView);
  }
}
