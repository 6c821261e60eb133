/*
 * Holds one string constant, X_EVENT_ID, whose value is IGNORE_EVENT.
 */
package com.huawei.mcs.cloud.trans.base.constant;

public interface TransConstant {

    String X_EVENT_ID = "IGNORE_EVENT";
}
