/*
 * Wraps an McloudTransListener in an McsTransListener so that MCS transfer events reach Mcloud
 * code. The wrapper is recorded in McloudBaseAdapterOper.listenerMap against the original
 * listener. Each event has its operation, event, param and nodes converted before the listener is
 * called.
 */
package com.chinamobile.mcloud.api.trans.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;

public class McloudTransAdapterOper
{
  public static McsTransListener transListener(final McloudTransListener listener)
  {
    McsTransListener mcsListener = new McsTransListener()
    {

      public int onMcsTransEvent(Object obj, McsOperation operation, McsEvent event, McsParam param, McsTransNode[] nodes)
      {
        // the wrapped listener is held by this wrapper, then both map entries are released
        McloudTransListener mcloudListener = listener;
        // The MCS operation is looked up in operationMap to find the McloudOperation handed out
        // earlier, and the listener's return value is passed back to MCS.
        int ret = mcloudListener.onMcloudTransEvent(obj, McloudBaseAdapterOper.operationMap.get(operation), McloudBaseAdapterEnum.event(event), new McloudParam(param), McloudTransAdapterData.transNodes(nodes));
        McloudBaseAdapterOper.recycle(this, operation);
        return ret;
      }
    };
    McloudBaseAdapterOper.listenerMap.put(mcsListener, listener);
    return mcsListener;
  }
}
