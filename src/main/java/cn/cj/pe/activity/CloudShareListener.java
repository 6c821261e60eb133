/*
 * Receives the result of a cloud share request and, on success, wraps the shared file as an
 * attachment and posts it to the compose handler with code 2. Only the URL comes from the first
 * share node; the name and size come from CloudManager's current node, so that node must still be
 * the shared file when the event arrives.
 */
package cn.cj.pe.activity;

import android.net.Uri;
import android.os.Message;
import android.text.format.Formatter;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.melteza.cloud.CloudManager;

final class CloudShareListener
  implements McloudShareListener
{
  final MessageCompose compose;

  CloudShareListener(MessageCompose compose)
  {
    this.compose = compose;
  }
  
  public final int onMcloudShareEvent(Object invoker, McloudOperation operation, McloudEvent event, McloudParam param, McloudShareNode[] shareNodes)
  {
    try
    {
      if (event == McloudEvent.success) {
        MessageAttachment attachment = new MessageAttachment();
        attachment.id = -1;
        attachment.uri = Uri.parse(shareNodes[0].url);
        attachment.name = CloudManager.getInstance().getCurrentNode().name;
        attachment.size = CloudManager.getInstance().getCurrentNode().size;
        attachment.sizeText = Formatter.formatFileSize(this.compose.context, CloudManager.getInstance().getCurrentNode().size);
        attachment.source = "cloud:";
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = attachment;
        this.compose.handler.sendMessage(msg);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Every event, failures included, returns 0; exceptions, such as an empty node array, are only
    // printed.
    return 0;
  }
}
