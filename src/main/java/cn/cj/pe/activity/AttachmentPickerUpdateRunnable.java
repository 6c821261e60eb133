/*
 * Builds a type 2 picker row for one attachment, with its size text formatted from the byte count,
 * and passes it to the picker's addAttachment; otherwise it matches the runnable that uses type 1.
 */
package cn.cj.pe.activity;

import cn.cj.pe.attachment.AttachmentUtils;
import com.melteza.filepicker.AttachmentItem;

final class AttachmentPickerUpdateRunnable
  implements Runnable
{
  private final MessageAttachment attachment;
  final MessageCompose compose;

  AttachmentPickerUpdateRunnable(MessageCompose compose, MessageAttachment attachment)
  {
    this.compose = compose;
    this.attachment = attachment;
  }

  public final void run()
  {
    AttachmentItem fileInfor = new AttachmentItem();
    fileInfor.name = this.attachment.name;
    fileInfor.sizeText = AttachmentUtils.formatFileSize(this.attachment.size);
    fileInfor.type = 2;
    fileInfor.attachment = this.attachment;
    this.compose.attachmentPicker.addAttachment(fileInfor);
  }
}
