package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.api.file.McsFileNode;

/**
 * Copies the SDK's nodes into the app's nodes.
 */
public class McloudFileAdapterData {

    /**
     * Null for null or no nodes, like the other adapters.
     */
    public static McloudFileNode[] fileNodes(McsFileNode[] datas) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        McloudFileNode[] nodes = new McloudFileNode[datas.length];
        for (int i = 0; i < datas.length; i++) {
            nodes[i] = new McloudFileNode(datas[i]);
        }
        return nodes;
    }
}
