/*
 * Posted after a successful share, it opens message composition for the stored account with one
 * reference built from the file node's id.
 */
package com.melteza.cloud.activity;

import cn.cj.recipient.M9;
import cn.cj.recipient.Account2;
import cn.cj.pe.activity.MessageCompose;

import com.chinamobile.mcloud.api.file.McloudFileNode;

final class ShareLinkSender
  implements Runnable
{
  final ShareEventListener2 shareListener;
  private final Account2 activity;
  private final McloudFileNode fileNode;
  
  ShareLinkSender(ShareEventListener2 shareListener, Account2 activity, McloudFileNode fileNode)
  {
    this.shareListener = shareListener;
    this.activity = activity;
    this.fileNode = fileNode;
  }
  
  public final void run()
  {
    // The reference is cloud:/ followed by the node id, e.g. id 42 gives cloud:/42.
    MessageCompose.compose(M9.appContext, activity, new String[] { "cloud:/" + fileNode.id });
  }
}
