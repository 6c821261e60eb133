/*
 * Handles context-menu choices for an image in a SingleMessageView: view it, save it with an
 * ImageSaveTask, or copy its URL. What viewing does depends on the view's progress indicator. When
 * the indicator is hidden, the image opens with a VIEW intent; otherwise the fragment is asked to
 * download the full message.
 */
package cn.cj.pe.view;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.R;
import cn.cj.pe.attachmentlist.MessageViewFragment;

import com.melteza.util.ToastHelper;

final class ImageMenuClickListener implements MenuItem.OnMenuItemClickListener {
  ImageMenuClickListener(SingleMessageView messageView, String imageUrl, boolean isContentUri) {
    this.messageView = messageView;
    this.imageUrl = imageUrl;
    this.isContentUri = isContentUri;
  }
  
  public final boolean onMenuItemClick(MenuItem item) {
    String str;
    switch (item.getItemId()) {
    case 1:
      // While the progress view is showing, control skips to the call after this block, which
      // requires fragment to be a MessageViewFragment.
      if (this.messageView.progressView.getVisibility() == View.GONE) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.imageUrl));
        if (!this.isContentUri)
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
        try {
          this.messageView.getContext().startActivity(intent);
        } catch (Exception ex) {
          String[] formatArgs = new String[1];
          formatArgs[0] = "image/*";
          str = this.messageView.getContext().getString(R.string.message_view_no_viewer, formatArgs);
          ToastHelper.setText(this.messageView.getContext(), str, Toast.LENGTH_LONG);
          ToastHelper.show();
        } 
        break;
      } 
      ((MessageViewFragment)this.messageView.fragment).downloadFullMessage();
      break;
    case 2:
      (new ImageSaveTask(this.messageView)).execute(new String[] { this.imageUrl });
      break;
    case 3:
      str = this.messageView.getContext().getString(R.string.webview_contextmenu_image_clipboard_label);
      this.messageView.clipboard.copyText(str, this.imageUrl);
      break;
    } 
    return true;
  }
  
  private final String imageUrl;
  
  private final boolean isContentUri;
  
  final SingleMessageView messageView;
}
