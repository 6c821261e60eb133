/*
 * Handles context-menu choices for an email address in a SingleMessageView. Item 1 opens a mailto:
 * VIEW intent, and item 3 copies the address to the view's clipboard under a label.
 */
package cn.cj.pe.view;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import cn.cj.recipient.R;

final class EmailMenuClickListener implements MenuItem.OnMenuItemClickListener {
  EmailMenuClickListener(SingleMessageView messageView, String emailAddress) {
    this.messageView = messageView;
    this.emailAddress = emailAddress;
  }
  
  public final boolean onMenuItemClick(MenuItem item) {
    String str;
    switch (item.getItemId()) {
    case 1:
      Uri uri = Uri.parse("mailto:" + this.emailAddress);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.messageView.getContext().startActivity(intent);
      break;
    case 3:
      str = this.messageView.getContext().getString(R.string.webview_contextmenu_email_clipboard_label);
      this.messageView.clipboard.copyText(str, this.emailAddress);
      break;
    } 
    // Returns true for every id, so other menu ids are consumed with no action.
    return true;
  }
  
  private final String emailAddress;
  
  final SingleMessageView messageView;
}
