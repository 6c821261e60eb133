package com.chinamobile.mcloud.api.trans.adapter;

import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.huawei.mcs.api.trans.McsTransNode;

/**
 * Copies the SDK's nodes into the app's nodes.
 */
public class McloudTransAdapterData {

    /**
     * Null for null or no nodes, like the other adapters.
     */
    public static McloudTransNode[] transNodes(McsTransNode[] datas) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        McloudTransNode[] nodes = new McloudTransNode[datas.length];
        for (int i = 0; i < datas.length; i++) {
            nodes[i] = new McloudTransNode(datas[i]);
        }
        return nodes;
    }
}
