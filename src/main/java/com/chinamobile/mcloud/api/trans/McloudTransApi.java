/*
 * Declares four transfer calls, each taking a caller object, an McloudTransListener for events,
 * two strings and an Oper mode, and returning an McloudOperation; the thumbnail call also takes a
 * ThumbType.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.file.McloudFileNode;

public abstract interface McloudTransApi
{
  public abstract McloudOperation getFile(Object obj, McloudTransListener listener, String arg1, String arg2, McloudTransNode.Oper oper);
  
  public abstract McloudOperation getFileFromURL(Object obj, McloudTransListener listener, String arg1, String arg2, McloudTransNode.Oper oper);
  
  public abstract McloudOperation getThumb(Object obj, McloudTransListener listener, String arg1, String arg2, McloudTransNode.Oper oper, McloudFileNode.ThumbType thumbType);
  
  public abstract McloudOperation putFile(Object obj, McloudTransListener listener, String arg1, String arg2, McloudTransNode.Oper oper);
}
