/*
 * Receives the outcome of a cloud share request and turns it into work posted through M9.handler.
 * Success queues a ShareLinkSender carrying the account and file node, error queues a
 * FileMissingRunnable, and every other event is ignored.
 */
package com.melteza.cloud.activity;

import cn.cj.recipient.M9;
import cn.cj.recipient.Account2;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.chinamobile.mcloud.api.share.McloudShareNode;

final class ShareEventListener2
  implements McloudShareListener
{
  final NodeActionClickListener clickListener;
  private final Account2 activity;
  private final McloudFileNode fileNode;
  
  ShareEventListener2(NodeActionClickListener clickListener, Account2 activity, McloudFileNode fileNode)
  {
    this.clickListener = clickListener;
    this.activity = activity;
    this.fileNode = fileNode;
  }
  
  public final int onMcloudShareEvent(Object invoker, McloudOperation operation, McloudEvent mcloudEvent, McloudParam param, McloudShareNode[] rows)
  {
    // Only success and error do anything, and 0 is returned for every event, including the ignored
    // ones.
    switch (mcloudEvent) {
    case success: 
      M9.handler.post(new ShareLinkSender(this, activity, fileNode));
      break;
    case error: 
      M9.handler.post(new FileMissingRunnable(this));
      break;
    default: 
      break;
    }
    
    return 0;
  }
}
