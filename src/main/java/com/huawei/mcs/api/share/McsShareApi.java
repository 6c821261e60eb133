package com.huawei.mcs.api.share;

import com.huawei.mcs.api.base.McsOperation;

/**
 * Share calls return an McsOperation. listShare pages by startNumber and number, addShare takes
 * content paths, and delShare takes the cids array.
 */
public interface McsShareApi {

    /**
     * 查询共享列表。
     * 
     * @param context
     * @param listener
     * @param startNumber
     * @param number
     * @param order
     * @return
     */
    public McsOperation listShare(Object context, McsShareListener listener, int startNumber, int number,
            McsShareNode.Order order);

    /**
     * create share。
     * 
     * @param context
     * @param listener
     * @param paths
     * @param desc
     * @return
     */
    public McsOperation addShare(Object context, McsShareListener listener, String[] paths, String desc);

    /**
     * delete share。
     * 
     * @param context
     * @param listener
     * @param cids
     * @return
     */

    public McsOperation delShare(Object context, McsShareListener listener, String[] cids);

}
