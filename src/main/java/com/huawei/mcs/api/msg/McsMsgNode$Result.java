package com.huawei.mcs.api.msg;

/**
 * Per-message outcome held in McsMsgNode.result after an operation.
 */
public enum McsMsgNode$Result {
    success, duplication, fail, ignor
}
