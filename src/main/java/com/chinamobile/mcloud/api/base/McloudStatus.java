package com.chinamobile.mcloud.api.base;

/**
 * Life cycle of a cloud operation, mapped from McsStatus by McloudBaseAdapterEnum.
 */
public enum McloudStatus {
    waitting,
    running,
    pendding,
    paused,
    canceled,
    succeed,
    failed
}
