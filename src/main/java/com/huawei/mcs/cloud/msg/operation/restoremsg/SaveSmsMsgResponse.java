/*
 * Receives events from the SMS restore task and adds the success and failure counts it reports to
 * the shared result in RestoreMsgManager.
 */
package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;

class SaveSmsMsgResponse implements McsResponse {

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event,
                           McsParam param) {
        // paramInt[0]：成功条数，paramInt[1]：失败条数
        if (param != null) {
            // Counts are added only when at least two values are present, but the event is still
            // forwarded to the manager's callback under the name SmsRestoreTask.
            if (param.paramInt != null && param.paramInt.length >= 2) {
                int[] counts = param.paramInt;
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(
                        MsgRestoreResult.MsgValueType.sucMsgNumType, counts[0]);
                RestoreMsgManager.mMsgRestoreRes.plusResultValue(
                        MsgRestoreResult.MsgValueType.failMsgNumType, counts[1]);
            }
        }
        RestoreMsgManager.mMsgCallback.mcsCallback("SmsRestoreTask", null, event, null);
        return 0;
    }

}
