/*
 * Hands any download that the PublicWebView page starts to IntentHelper.openUrl with its url,
 * ignoring the user agent, mime type and size.
 */
package com.melteza.about;

import android.webkit.DownloadListener;

import com.melteza.util.IntentHelper;

final class DownloadHandler implements DownloadListener {
  final LoadUrlTask loader;

  DownloadHandler(LoadUrlTask loadUrlTask) {
    loader = loadUrlTask;
  }

  @Override
  public final void onDownloadStart(String url, String userAgent, String contentDisposition,
      String mimetype, long contentLength) {
    IntentHelper.openUrl(url);
  }
}
