package com.huawei.mcs.api.share;

/**
 * Sort keys for listShare; constant names are case-sensitive as written.
 */
public enum McsShareNode$Order {
    createTime, createTime_Reverse, UpdateTime, UpdateTime_Reverse, Downloads, Downloads_Reverse
}
