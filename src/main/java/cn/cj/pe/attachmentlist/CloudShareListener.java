/*
 * Turns a successful cloud share callback into an attachment and passes it to the fragment's
 * handler with what = 2, where it is added to the attachment layout. The link comes from the first
 * share node, and the name and size come from the cloud manager's current node.
 */
package cn.cj.pe.attachmentlist;

import android.net.Uri;
import android.os.Message;
import android.text.format.Formatter;

import cn.cj.pe.activity.MessageAttachment;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.melteza.cloud.CloudManager;

final class CloudShareListener implements McloudShareListener {
    final MessageThreadFragment fragment;

    CloudShareListener(MessageThreadFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final int onMcloudShareEvent(Object obj, McloudOperation operation, McloudEvent event,
            McloudParam param, McloudShareNode shareNodes[]) {
        try {
            // Any event other than success is ignored, and the method returns 0 in every case.
            if (event == McloudEvent.success) {
                MessageAttachment attachment = new MessageAttachment();
                // These fields are what FilePickerHandler case 2 reads: the name and sizeText for
                // the item, and the whole object as its attachment.
                attachment.id = -1;
                attachment.uri = Uri.parse(shareNodes[0].url);
                attachment.name = CloudManager.getInstance().getCurrentNode().name;
                attachment.size = CloudManager.getInstance().getCurrentNode().size;
                attachment.sizeText = Formatter.formatFileSize(fragment.context, CloudManager
                        .getInstance().getCurrentNode().size);
                attachment.source = "cloud:";
                Message message = Message.obtain();
                message.what = 2;
                message.obj = attachment;
                fragment.handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
