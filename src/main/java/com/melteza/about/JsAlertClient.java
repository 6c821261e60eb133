/*
 * Turns JavaScript alert calls from the PublicWebView page into a mail compose screen instead of a
 * dialog, and can split the alert text into a subject and a body.
 */
package com.melteza.about;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.cj.recipient.M9;
import cn.cj.pe.activity.MessageCompose;

import com.melteza.managers.ActivityInfoManager;

final class JsAlertClient extends WebChromeClient {
  final LoadUrlTask loader;

  JsAlertClient(LoadUrlTask loadUrlTask) {
    loader = loadUrlTask;
  }

  @Override
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    String subject = "";

    if (message != null && message.contains("#qwedfghjm#")) {
      String[] subjectAndMessage = message.split("#qwedfghjm#");
      // Only a split into two or more parts counts. Hi#qwedfghjm#Body gives subject Hi and body
      // Body, but a message ending in the marker splits into one part and is sent whole with an
      // empty subject.
      if (subjectAndMessage.length > 1) {
        subject = subjectAndMessage[0];
        message = subjectAndMessage[1];
      }
    }
    MessageCompose
        .startCompose(M9.currentActivity, message, subject);
    ActivityInfoManager.getInstance().logPending = true;
    // Cancelling the result and returning true marks the alert as handled, so the WebView shows no
    // native dialog.
    result.cancel();
    return true;
  }
}
