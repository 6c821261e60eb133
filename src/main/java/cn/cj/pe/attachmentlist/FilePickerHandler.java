/*
 * Receives attachments from the cloud share listener (what = 2) and the Dropbox fetch task (what =
 * 3) and adds each one to the fragment's attachment layout as an item. The two cases differ in
 * item type and in where the size text comes from. Any other code is ignored.
 */
package cn.cj.pe.attachmentlist;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import cn.cj.pe.activity.MessageAttachment;
import com.melteza.filepicker.AttachmentItem;

final class FilePickerHandler extends Handler {
    final MessageThreadFragment fragment;

    FilePickerHandler(MessageThreadFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        AttachmentItem item;

        switch (msg.what) {
        case 2:
            MessageAttachment attachment1 = (MessageAttachment) msg.obj;
            item = new AttachmentItem();
            item.attachment = attachment1;
            item.name = attachment1.name;
            // Type 2 marks cloud items, and their sizeText was already formatted by the listener.
            item.type = 2;
            item.sizeText = attachment1.sizeText;
            fragment.attachmentLayout.addAttachment(item);
            break;
        case 3:
            MessageAttachment attachment2 = (MessageAttachment) msg.obj;
            item = new AttachmentItem();
            item.attachment = attachment2;
            item.name = attachment2.name;
            // Type 1 marks Dropbox items, and their size text is rebuilt from the parsed byte
            // count using the fragment's context.
            item.type = 1;
            item.sizeText = Formatter.formatFileSize(fragment.context, attachment2.size);
            fragment.attachmentLayout.addAttachment(item);
            break;
        }
    }
}
