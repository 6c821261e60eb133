package com.chinamobile.mcloud.api.share.adapter;

import com.chinamobile.mcloud.api.share.McloudShareNode;
import com.huawei.mcs.api.share.McsShareNode;

/**
 * Copies the SDK's nodes into the app's nodes.
 */
public class McloudShareAdapterData {

    /**
     * Null for null or no nodes, like the other adapters.
     */
    public static McloudShareNode[] shareNodes(McsShareNode[] datas) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        McloudShareNode[] nodes = new McloudShareNode[datas.length];
        for (int i = 0; i < datas.length; i++) {
            nodes[i] = new McloudShareNode(datas[i]);
        }
        return nodes;
    }
}
