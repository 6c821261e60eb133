/*
 * Adapts a McloudMsgListener to the McsMsgListener interface and translates each message event
 * into Mcloud types. The wrapper is the key under which the Mcloud listener is stored in a shared
 * map, and the callback reads it back on every event.
 */
package com.chinamobile.mcloud.api.msg.adapter;

import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;

public class McloudMsgAdapterOper {

    public static McsMsgListener msgListener(McloudMsgListener listener) {
        McsMsgListener ret =     new McsMsgListener() {
            @Override
            public int onMcsMsgEvent(Object arg, McsOperation operation, McsEvent event, McsParam reqParam, McsMsgNode[] nodeList) {
               // Looks up the Mcloud listener by this wrapper, so the map entry put below must
               // exist before any event arrives. The operation is mapped through operationMap, not
               // converted.
               int ret =  ((McloudMsgListener) McloudBaseAdapterOper.listenerMap.get(this)).onMcloudMsgEvent(arg, McloudBaseAdapterOper.operationMap.get(operation),
                        McloudBaseAdapterEnum.event(event),
                        new McloudParam(reqParam),
                        McloudMsgAdapterData.msgNodes(nodeList));
                // Runs only after the Mcloud callback has returned, and its int result is then
                // passed back unchanged.
                McloudBaseAdapterOper.recycle(this,operation);
                return ret;
            }
        };
        McloudBaseAdapterOper.listenerMap.put(ret, listener);
        return ret;
    }
}
