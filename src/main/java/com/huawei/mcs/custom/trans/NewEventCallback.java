/*
 * Completes one batch event report: on success it deletes that batch's rows from the custom
 * transfer list table.
 */
package com.huawei.mcs.custom.trans;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.custom.trans.base.db.HiCloudSdkTransListCustDb;

/**
 * 事件上报结果回调
 * 
 */
class NewEventCallback implements McsResponse {

    @Override
    public int mcsCallback(Object tag, McsRequest req, McsEvent event, McsParam param) {
        String batchID = (String) tag;

        if (event == McsEvent.success) {
            HiCloudSdkTransListCustDb.deleteByBatchID(McsRuntime.getContext(), batchID);
        }

        // The ID is released on failure as well, so a later autoReportEvent pass can retry the
        // batch, whose rows are still in the table.
        TimeLineManager.curReportBatchIDs.remove(batchID);

        return 0;
    }
}
