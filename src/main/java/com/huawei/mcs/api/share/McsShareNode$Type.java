package com.huawei.mcs.api.share;

/**
 * Kind of share held in McsShareNode.type.
 */
public enum McsShareNode$Type {
    sharedFile, sharedFolder, sharedGroup
}
