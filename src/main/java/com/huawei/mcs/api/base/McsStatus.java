package com.huawei.mcs.api.base;

/**
 * Life cycle of an operation or request; McsStateManager says which calls each status allows.
 */
public enum McsStatus {
    waitting,
    running,
    /** 请求已发出，等待应答 */
    sending,
    pendding,
    paused,
    canceled,
    succeed,
    failed
}
