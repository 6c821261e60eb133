/*
 * Handles context-menu choices for a phone number in a SingleMessageView. Item 1 opens a tel: VIEW
 * intent, and item 3 copies the number to the view's clipboard under a label.
 */
package cn.cj.pe.view;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import cn.cj.recipient.R;

final class PhoneMenuClickListener implements MenuItem.OnMenuItemClickListener {
  PhoneMenuClickListener(SingleMessageView messageView, String phoneNumber) {
    this.messageView = messageView;
    this.phoneNumber = phoneNumber;
  }
  
  public final boolean onMenuItemClick(MenuItem item) {
    String str;
    switch (item.getItemId()) {
    case 1:
      Uri uri = Uri.parse("tel:" + this.phoneNumber);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.messageView.getContext().startActivity(intent);
      break;
    case 3:
      str = this.messageView.getContext().getString(R.string.webview_contextmenu_phone_clipboard_label);
      this.messageView.clipboard.copyText(str, this.phoneNumber);
      break;
    } 
    // Every id, including unhandled ones, is reported as consumed.
    return true;
  }
  
  private final String phoneNumber;
  
  final SingleMessageView messageView;
}
