/*
 * Implements McsShareApi as a thin factory. Each share call wraps its arguments in a new AddLink,
 * DelLink or ListLink and returns it as a McsBaseOperation. The requestor and listener pass
 * straight through to that operation.
 */
package com.huawei.mcs.cloud.share.sdk;

import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.share.operation.AddLink;
import com.huawei.mcs.cloud.share.operation.DelLink;
import com.huawei.mcs.cloud.share.operation.ListLink;

public class McsShareSdk implements McsShareApi {

    @Override
    public McsBaseOperation addShare(Object requestor, McsShareListener listener, String[] itemIDs, String onlineClass) {
        return new AddLink(requestor, listener, itemIDs, onlineClass);
    }

    @Override
    public McsBaseOperation delShare(Object requestor, McsShareListener listener, String[] shareIDs) {
        return new DelLink(requestor, listener, shareIDs);
    }

    @Override
    public McsBaseOperation listShare(Object requestor, McsShareListener listener, int beginIndex, int contNum, McsShareNode.Order orderBy) {
        // No checks happen here, so beginIndex, contNum and orderBy reach ListLink exactly as
        // given.
        return new ListLink(requestor, listener, beginIndex, contNum, orderBy);
    }
}
