/*
 * Shows a url in a WebView under a given title. start passes both values as extras, onCreate reads
 * them and binds the views, and LoadUrlTask configures the WebView and loads the page. While a
 * page loads, WebPageClient switches between the progress bar and the page.
 */
package com.melteza.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.cj.recipient.R;

import com.melteza.contacts.activity.ContactBaseActivity;

public class PublicWebView extends ContactBaseActivity {

  View progressBar;
  String url;
  private String title;
  WebView webView;

  public static void start(Context context, String url, String titleName) {
    Intent intent = new Intent(context, PublicWebView.class);
    intent.putExtra("url", url);
    intent.putExtra("titleName", titleName);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    url = getIntent().getStringExtra("url");
    if (!TextUtils.isEmpty(url)){
      // Spaces become %20, so a b.html loads as a%20b.html; an empty or null url is left
      // unchanged.
      url = url.replaceAll(" ","%20");
    }
    title = getIntent().getStringExtra("titleName");
    setContentView(R.layout.hjl_webview);
    initTitleBar(this, title);
    hideSubmitButton();
    webView = ((WebView) findViewById(R.id.webview));
    progressBar = findViewById(R.id.bar);
    new LoadUrlTask(this, (byte) 0).execute();
  }
}
