package com.huawei.mcs.cloud.msg.operation.restoremsg;

/**
 * Selects which counter in MsgRestoreResult to add to or set. finishMsgNumType is derived, not
 * written.
 */
public enum MsgRestoreResult$MsgValueType {

    totalMsgNumType, finishMsgNumType, failMsgNumType, sucMsgNumType, dupMsgNumType, localTotalMsgNumType, localCalMsgNumType

}
