/*
 * Carries out the actions chosen from an attachment's file-picker menu for an AttachmentView,
 * reading its fields and toggling its buttons. The isPreviewAction flag set at construction
 * decides whether open() previews or downloads. Every action dismisses the view's file picker.
 * preview() dismisses first and then posts a PreviewThread to M9.handler, which starts the
 * server-side preview fetch.
 */
package cn.cj.pe.view;

import android.view.View;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.attachment.AttachmentService;
import cn.cj.pe.mail.mime.AttachmentNameUtils;

import com.analytics.EventTracker;
import com.melteza.filepicker.AttachmentOperationListener;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.ToastHelper;

import java.util.List;

final class AttachmentActionListener implements AttachmentOperationListener {
  AttachmentActionListener(AttachmentView attachmentView, boolean isPreviewAction) {
    this.attachmentView = attachmentView;
    this.isPreviewAction = isPreviewAction;
  }
  
  public final void open() {
    if (this.isPreviewAction) {
      // Preview is refused with a no-viewer toast unless contentDisposition matches the preview
      // list and matches nothing in the excluded list.
      if (!AttachmentNameUtils.mimeTypeMatches(this.attachmentView.contentDisposition, M9.PREVIEW_MIME_TYPES) || 
        
        AttachmentNameUtils.mimeTypeMatches(this.attachmentView.contentDisposition, M9.NON_PREVIEW_MIME_TYPES)) {
        ToastHelper.makeText(this.attachmentView.context, R.string.message_view_no_viewer, Toast.LENGTH_SHORT);
        ToastHelper.show();
      } else {
        StatsCollector.getInstance().onEvent("preview_attachment");
        AttachmentService.instance.openAttachment(this.attachmentView.account, this.attachmentView.attachment, this.attachmentView.fileName, this.attachmentView.contentDisposition);
      } 
    } else {
      EventTracker.onEvent(this.attachmentView.context, "xzfj");
      EventTracker.onEventWithLabel(this.attachmentView.context, "xzfj", this.attachmentView.account.getEmail());
      // Swaps the more button for cancel and shows the progress bar before the download starts, so
      // the row shows the download as running.
      this.attachmentView.moreButton.setVisibility(View.GONE);
      this.attachmentView.cancelButton.setVisibility(View.VISIBLE);
      this.attachmentView.progressBar.setVisibility(View.VISIBLE);
      this.attachmentView.startDownload();
    } 
    this.attachmentView.filePicker.dismiss();
  }
  
  public final void archive() {
    this.attachmentView.submitLatestAttachment();
    this.attachmentView.filePicker.dismiss();
  }
  
  public final void forwardAttachment() {
    String parseSql;
    List<AttachmentInfo2> attachments;
    try {
      parseSql = "content_disposition='attachment' AND size > 0";
      // Single quotes are doubled to escape them inside the SQL literal, so a name it's.pdf
      // becomes name LIKE '%it''s.pdf%'.
      parseSql = String.valueOf(parseSql) + " AND name LIKE '%" + String.valueOf(this.attachmentView.fileName).replace("'", "''") + "%'";
      // Accounts on this domain use a separate query method; both queries ask for only the newest
      // match by message date.
      if (this.attachmentView.account.getEmail().endsWith("139.com")) {
        attachments = this.attachmentView.account.getLocalStore().queryAttachmentsFor139("select * from attachments", parseSql, " order by message_date desc", " limit 1");
      } else {
        attachments = this.attachmentView.account.getLocalStore().queryAttachments("select * from attachments", parseSql, " order by message_date desc", " limit 1");
      } 
      // The AttachmentOpener constructor itself loads the message; any exception here is swallowed
      // and the picker still closes.
      if (attachments != null)
        new AttachmentOpener(this.attachmentView, attachments.get(0)); 
    } catch (Exception ex) {}
    this.attachmentView.filePicker.dismiss();
  }
  
  public final void preview() {
    this.attachmentView.filePicker.dismiss();
    M9.handler.post(new PreviewThread(this));
  }
  
  private final boolean isPreviewAction;
  
  final AttachmentView attachmentView;
}
