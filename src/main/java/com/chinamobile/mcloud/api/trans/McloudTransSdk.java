/*
 * Implements the transfer API by delegating each call to the trans API obtained from one shared
 * McsApi. Every method converts the listener and the Oper mode into their MCS forms, passes the
 * strings through unchanged, and wraps the returned MCS operation as an McloudOperation.
 */
package com.chinamobile.mcloud.api.trans;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterEnum;
import com.chinamobile.mcloud.api.trans.adapter.McloudTransAdapterOper;
import com.huawei.mcs.api.McsApi;

public class McloudTransSdk
  implements McloudTransApi
{
  private static McloudTransSdk instance = null;
  private McsApi                mcsApi;
  
  private McloudTransSdk(McsApi api)
  {
    this.mcsApi = api;
  }
  
  /**
   * Synchronized lazy singleton: the McsApi given on the first call is kept, and the argument of
   * every later call is ignored.
   */
  public static synchronized McloudTransSdk getInstance(McsApi api)
  {
    if (instance == null) {
      instance = new McloudTransSdk(api);
    }
    return instance;
  }
  
  public McloudOperation getFile(Object obj, McloudTransListener listener, String arg1, String arg2, McloudTransNode.Oper oper)
  {
    // mcsTransApi() is fetched again on each call, and a null oper reaches the MCS call as null.
    return McloudBaseAdapterOper.operation(this.mcsApi.mcsTransApi().getFile(obj, McloudTransAdapterOper.transListener(listener), arg1, arg2, McloudTransAdapterEnum.transOper(oper)));
  }
  
  public McloudOperation getFileFromURL(Object obj, McloudTransListener listener, String arg1, String arg2, McloudTransNode.Oper oper)
  {
    return McloudBaseAdapterOper.operation(this.mcsApi.mcsTransApi().getFileFromURL(obj, McloudTransAdapterOper.transListener(listener), arg1, arg2, McloudTransAdapterEnum.transOper(oper)));
  }
  
  public McloudOperation getThumb(Object obj, McloudTransListener listener, String arg1, String arg2, McloudTransNode.Oper oper, McloudFileNode.ThumbType thumbType)
  {
    // Besides the shared conversions, the thumbnail type is mapped through McloudFileAdapterEnum
    // before the call.
    return McloudBaseAdapterOper.operation(this.mcsApi.mcsTransApi().getThumb(obj, McloudTransAdapterOper.transListener(listener), arg1, arg2, McloudTransAdapterEnum.transOper(oper), McloudFileAdapterEnum.thumbType(thumbType)));
  }
  
  public McloudOperation putFile(Object obj, McloudTransListener listener, String arg1, String arg2, McloudTransNode.Oper oper)
  {
    return McloudBaseAdapterOper.operation(this.mcsApi.mcsTransApi().putFile(obj, McloudTransAdapterOper.transListener(listener), arg1, arg2, McloudTransAdapterEnum.transOper(oper)));
  }
}
