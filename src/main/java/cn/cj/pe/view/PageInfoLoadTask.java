/*
 * Fills a title view and a description view with a web page preview. The first bytes of the page
 * are fetched off the UI thread. The title and meta description are then extracted and shown in
 * onPostExecute, on the UI thread.
 */
package cn.cj.pe.view;

import android.os.AsyncTask;
import android.widget.TextView;

final class PageInfoLoadTask extends AsyncTask<Void, Void, String> {
  /**
   * pageHtml holds the page URL that is passed to fetchPageHtml.
   */
  PageInfoLoadTask(WebKeyDialog dialog, String pageHtml, TextView titleView, TextView descriptionView) {
    this.dialog = dialog;
    this.pageHtml = pageHtml;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
  }
  
  protected final String doInBackground(Void... args) {
    return WebKeyDialog.fetchPageHtml(this.pageHtml);
  }
  
  protected final void onPostExecute(String html) {
    String str1 = WebKeyDialog.extractTitle(html);
    String str2 = WebKeyDialog.extractDescription(html);
    this.titleView.setText(str1);
    this.descriptionView.setText(str2);
  }
  
  private final String pageHtml;
  
  final WebKeyDialog dialog;
  
  private final TextView descriptionView;
  
  private final TextView titleView;
}
