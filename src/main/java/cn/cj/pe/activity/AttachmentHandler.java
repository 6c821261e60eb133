/*
 * Turns attachment messages posted to the compose screen into picker rows. Code 3 gives a type 1
 * row whose size text is formatted from the byte count, and code 2 gives a type 2 row that reuses
 * the attachment's ready-made size text. Any other code is ignored.
 */
package cn.cj.pe.activity;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.melteza.filepicker.AttachmentItem;

final class AttachmentHandler extends Handler
{
  final MessageCompose compose;

  AttachmentHandler(MessageCompose compose)
  {
    this.compose = compose;
  }
  
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1:
    default:
      return;
    case 3:
      MessageAttachment attachment = (MessageAttachment)msg.obj;
      AttachmentItem fileInfor2 = new AttachmentItem();
      fileInfor2.attachment = attachment;
      fileInfor2.name = attachment.name;
      fileInfor2.type = 1;
      fileInfor2.sizeText = Formatter.formatFileSize(this.compose.context, attachment.size);
      this.compose.attachmentPicker.addAttachment(fileInfor2);
      return;
    // Case 2 is empty and comes last, so it leaves the switch and runs the code below.
    case 2:
    }
    MessageAttachment attachment = (MessageAttachment)msg.obj;
    AttachmentItem fileInfor1 = new AttachmentItem();
    fileInfor1.attachment = attachment;
    fileInfor1.name = attachment.name;
    fileInfor1.type = 2;
    fileInfor1.sizeText = attachment.sizeText;
    this.compose.attachmentPicker.addAttachment(fileInfor1);
  }
}
